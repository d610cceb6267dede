package app.game;

import com.google.android.gms.internal.ads.lc1;

import app.network2.Connection;
import app.ui2.ApplyStateTask;
import codec.instruction.ByteBoolPacket;
import codec.instruction.ByteRangePacket;
import codec.instruction.ByteTripleIntPacket;
import codec.instruction.ShortPairPacket;
import codec.instruction.ShortValuePacket;
import net.ixvevel.AliasUpdatePacket;
import net.ixvevel.AnimationPacket;
import net.ixvevel.BaseEntityPacket;
import net.ixvevel.EntityUpdatePacket;
import net.ixvevel.GameUpdatePacket;
import net.ixvevel.Packet;
import net.ixvevel.PlayerEntry;
import net.ixvevel.ReportCallback;
import net.ixvevel.StatusEntry;
import net.ixvevel.TimestampPacket;
import net.ixvevel.UnitConfigPacket;
import net.ixvevel.UnitDefinitionPacket;
import net.ixvevel.ValuePacket;
import protocol.PacketOutputStream;
import software.torrozo.nebulous.application.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The game's server for local play: single player over a local Connection, LAN games hosted
 * through TcpServer and Bluetooth games through BluetoothServer. Connection hands it the clients'
 * packets (handlePacket); the tick applies them, moves every unit toward its client's input, lets
 * cells eat pellets and each other, ends the round after its duration, and sends each client the
 * world update (GameUpdatePacket) that BattleEngine applies.
 */
public final class GameRoom extends GameLoop {
    /** Read by the LAN setup screens before they build a room; nothing in the tree fills it. */
    public static Object shipNames;

    /** Mass a cell gains from one pellet (Unit.applyAction adds 3 to the session's mass). */
    public static final float PELLET_MASS = 3.0f;

    public final Connection connection;
    /** 0 single player, 1 LAN or Bluetooth host. */
    public final int kind;
    public final lc1 ranked;
    public final short duration;
    public final int minPlayers;
    public final boolean bonusEnabled;
    public final byte splitPreference;
    public final boolean allowClick;
    public final boolean allowMassBoost;
    public final boolean allowRecombine;
    public final boolean allowJoin;
    public final boolean rainbowHoles;

    /** The clients that joined, as Connection and the servers address them. */
    public final LinkedHashSet<PlayerEntry> peers = new LinkedHashSet<PlayerEntry>();
    public final GameUpdatePacket update = new GameUpdatePacket();
    public final StatusEntry updateSequence = new StatusEntry();
    public final ReportCallback report = new ReportCallback();
    /** Pellets eaten and placed again during the current tick, sent with the next update. */
    public final ArrayList<Spark> movedPellets = new ArrayList<Spark>();
    /** How many of the room's pellets each client was sent in turn, its world having started them off the map. */
    public final HashMap<PlayerEntry, Integer> pelletsPlaced = new HashMap<PlayerEntry, Integer>();
    /** Each client's notices (awards, level-ups, pay-outs, coins scores) not yet sent, in order. */
    public final HashMap<PlayerEntry, ArrayList> notices = new HashMap<PlayerEntry, ArrayList>();
    /** Each player's last spawn request, whose record a client that joins later is sent. */
    public final HashMap<Unit, UnitDefinitionPacket> spawnRequests = new HashMap<Unit, UnitDefinitionPacket>();
    public int roundTicks;
    /** The sequence of the last game chat line sent; each line gets the next. */
    public int chatSequence;

    public GameRoom(MainActivity activity, Connection connection, int kind, String name, byte[] key, GameMode mode, int maxPlayers, long seed,
            Difficulty difficulty, int minPlayers, byte mapType, short duration, lc1 ranked, boolean bonusEnabled, boolean[] mayhemPowerUps,
            int bonus, byte splitPreference, boolean allowClick, boolean allowMassBoost, boolean allowRecombine, boolean allowJoin,
            boolean rainbowHoles) {
        // Laid out like the client's world (HomeFragment builds BattleEngine alike): GameLoop hands
        // its 4th, 15th, 6th and 5th arguments to RoomSettings as the slot count, the players and
        // bots in play (maxCells), the map type and the team count; the 13th is the pets bonus and
        // the 19th sizeFor's cell slots per unit. The 17th becomes RoomSettings.timeout, the round
        // length within clampInterval's bounds (pets allowed with the bonus). 30 ticks a second.
        super(activity, 30, mode, maxPlayers, (byte) 0, mapType, seed, name, key, duration, (byte) 0, allowJoin, bonus, mayhemPowerUps,
                minPlayers, maxPlayers, duration, difficulty, sizeFor(mapType, mode), bonusEnabled, false, 1, false);
        this.connection = connection;
        this.kind = kind;
        this.ranked = ranked;
        this.duration = duration;
        this.minPlayers = minPlayers;
        this.bonusEnabled = bonusEnabled;
        this.splitPreference = splitPreference;
        this.allowClick = allowClick;
        this.allowMassBoost = allowMassBoost;
        this.allowRecombine = allowRecombine;
        this.allowJoin = allowJoin;
        this.rainbowHoles = rainbowHoles;
        // The clients read the world scale against LARGE_UNIT, which the encoder picks for screens
        // of 1279 pixels and more.
        this.report.screenWidth = 1280;
        // Bots fill slots 1 up to maxCells (minPlayers within the slot count); slot 0 and the slots
        // from maxCells on are for the clients that join.
        for (int i = 1; i < this.maxCells; i++) {
            Enemy bot = new Enemy();
            bot.setup(-2 - i, i, difficulty, mode, (byte) 0, false, randomColor(this.rng), this.capacity, this.rng);
            this.cells[i] = bot;
            this.spawn(bot);
        }
    }

    /** Called by Connection (and through it TcpServer and BluetoothServer) for each client packet. */
    public final void handlePacket(Packet packet) {
        this.addEvent(packet);
    }

    /** A client left (TcpServer and BluetoothServer send its ids). */
    public final void handle(TimestampPacket packet) {
        this.addEvent(packet);
    }

    @Override
    public boolean tick() {
        super.tick();
        if (this.paused) {
            // A client's world drops cells it hears nothing of (its own after 3 s: BattleEngine), so
            // the paused room still tells its clients every live cell where it stands.
            this.movedPellets.clear();
            for (int i = 0; i < this.maxSize; i++) {
                for (int c = 0; this.cells[i].playerId != -1 && c < this.cells[i].alivePieces; c++) {
                    this.cells[i].entries.add(this.cells[i].cells[c]);
                }
            }
            this.broadcast();
            return true;
        }
        Packet packet;
        while ((packet = (Packet) this.eventQueue.poll()) != null) {
            this.apply(packet);
        }
        // Between rounds nothing moves until a player asks to spawn again (apply starts the next round).
        if (this.gameOver) {
            return true;
        }
        this.step(this.tickSeconds);
        this.roundTicks++;
        // The round lasts timeout seconds; 32767 (Short.MAX_VALUE) and the campaigns' 0 mean a
        // round without end.
        if (this.timeout > 0 && this.timeout != Short.MAX_VALUE && this.roundTicks >= this.timeout * this.tickRate) {
            this.gameOver = true;
            // Every life ends with the round; the last update shows the clients their blobs gone.
            for (int i = 0; i < this.maxSize; i++) {
                Unit unit = this.cells[i];
                if (unit.playerId != -1 && unit.alivePieces > 0) {
                    while (unit.alivePieces > 0) {
                        unit.removeCell(0);
                    }
                    this.endLife(unit);
                }
            }
        }
        this.broadcast();
        return true;
    }

    /**
     * Joins (6), spawn requests (10), leaves, inputs (2), game chat (-119) and emotes (97); other
     * packets have no effect in local play. A client's packets carry its entityId (Connection's
     * first id for it) in the header.
     */
    public final void apply(Packet packet) {
        if (packet instanceof BaseEntityPacket && ((BaseEntityPacket) packet).itemData != null) {
            PlayerEntry entry = ((BaseEntityPacket) packet).itemData.position;
            int i = this.freeSlot();
            if (i != -1) {
                Unit unit = this.cells[i];
                if (unit instanceof Enemy) {
                    unit = this.cells[i] = new Unit();
                }
                // The life's stats are kept under the room's mode and its mayhem setting (PlayerState.flagged).
                unit.initialize(entry, entry.entityId, i, this.spawnSize / 2.0f, this.spawnSize / 2.0f, this.gameMode, (byte) 0, "",
                        new byte[0], this.bonusEnabled, Rank.INVALID, randomColor(this.rng), this.capacity, this.rng, true, this.allowClick,
                        this.allowRecombine, false);
                // The room keeps a player's stats as Unit's rules count them (XP, eaten, the life's end: onDeath).
                // This device's own player counts on from its statistics (achievements unlocked,
                // lifetime totals, XP); a LAN or Bluetooth guest's are on its own device, so the room
                // counts a guest's from fresh ones. Levels are paid from the one its XP stands at.
                if (this.host != null && this.isLocal(entry)) {
                    unit.battleStats.copyFrom(this.host.playerSettings.statsRegistry.playerStats);
                }
                unit.battleStats.dirty = true;
                unit.nextThreshold = MathUtil.requiredXpForLevel(MathUtil.toLevel(unit.battleStats.totalTicks) + 1);
                // The player takes on the challenge of the room's mode, which its client shows as that
                // mode's daily quest (18: the quest, not done yet).
                for (Challenge challenge : new Challenge[] {Challenge.FFA_MASS, Challenge.EXPERIMENTAL_MASS, Challenge.PARTY_MASS}) {
                    if (challenge.quest.handler == this.gameMode) {
                        unit.challenge = challenge;
                        unit.challengeClaimed = false;
                        unit.pendingEvents.add(new ByteBoolPacket(challenge.quest.id, false));
                    }
                }
                this.peers.add(entry);
                this.sendJoinResult(entry);
                this.sendSpawnRecords(entry);
            }
        } else if (packet instanceof UnitDefinitionPacket) {
            Unit unit = this.findCellById(packet.sequence);
            // A spawn request from a living blob (the game menu's Rejoin Game) ends that life first, as a death does.
            if (unit != null && unit.alivePieces > 0) {
                while (unit.alivePieces > 0) {
                    unit.removeCell(0);
                }
                this.endLife(unit);
            }
            if (unit != null && unit.alivePieces == 0) {
                // A spawn request after the round's end (the game menu's Play) starts the next round.
                if (this.gameOver) {
                    this.gameOver = false;
                    this.roundTicks = 0;
                }
                // The name of the spawn request is the name its high score is kept under.
                unit.playerState.label = ((UnitDefinitionPacket) packet).description;
                this.spawn(unit);
                // The client's quest row starts each life at 0 (BattleEngine): this life's progress is told afresh.
                unit.challengeProgress = -1;
                this.spawnRequests.put(unit, (UnitDefinitionPacket) packet);
                // Only the spawning player's own record carries its client id; the others get -1.
                for (PlayerEntry peer : this.peers) {
                    byte[] record = this.spawnRecord(unit, (UnitDefinitionPacket) packet, peer == unit.playerEntry ? this.clientId(peer) : -1);
                    if (record != null) {
                        LinkedHashSet<PlayerEntry> to = new LinkedHashSet<PlayerEntry>();
                        to.add(peer);
                        this.connection.processBatch(record, to);
                    }
                }
            }
        } else if (packet instanceof TimestampPacket) {
            Unit unit = this.findCellById(packet.sequence);
            if (unit != null) {
                // A guest leaving alive ends that life: its stats (105) follow the leave.
                if (unit.alivePieces > 0) {
                    this.endLife(unit);
                }
                this.peers.remove(unit.playerEntry);
                this.pelletsPlaced.remove(unit.playerEntry);
                this.notices.remove(unit.playerEntry);
                this.spawnRequests.remove(unit);
                unit.playerId = -1;
                unit.alivePieces = 0;
            }
        } else if (packet instanceof AnimationPacket) {
            Unit unit = this.findCellById(packet.sequence);
            // The client's heading (radians) and power (0..1) steer all its cells.
            if (unit != null) {
                unit.heading = ((AnimationPacket) packet).rotation;
                unit.power = ((AnimationPacket) packet).progress;
            }
        } else if (packet instanceof AliasUpdatePacket) {
            // A game chat line goes to every client, its sender included, under a new sequence (a
            // client skips a repeat of the last one), as the sender wrote it: text, name, font,
            // name colours and bauble. The room knows no accounts, so the line names none (-1).
            AliasUpdatePacket chat = (AliasUpdatePacket) packet;
            byte[] line = AliasUpdatePacket.buildAliasUpdate(new PacketOutputStream(), ++this.chatSequence, chat.owner, chat.name,
                    chat.category, chat.colors, chat.locked, -1);
            if (line != null) {
                this.connection.processBatch(line, new LinkedHashSet<PlayerEntry>(this.peers));
            }
        } else if (packet instanceof ValuePacket) {
            // An emote (its code, the client id, a custom emote's skin id) shows over the sender's
            // biggest cell: event 36 (slot, cell, emote, skin id), which the next update carries
            // to every client.
            Unit unit = this.findCellById(packet.sequence);
            PlayerCell cell = unit != null && unit.alivePieces > 0 ? unit.computeFocusX() : null;
            if (cell != null) {
                cell.splitCells.add(new ByteTripleIntPacket(unit.baseX, cell.cellIndex, ((ValuePacket) packet).code,
                        ((ValuePacket) packet).second));
            }
        }
    }

    /**
     * The slot a joining client takes: a free one, or else the last bot's, since the bots only
     * fill the room up to its player count (-1 when every slot holds a client).
     */
    public final int freeSlot() {
        int bot = -1;
        for (int i = 0; i < this.maxSize; i++) {
            if (this.cells[i].playerId == -1) {
                return i;
            }
            if (this.cells[i] instanceof Enemy) {
                bot = i;
            }
        }
        return bot;
    }

    /**
     * Places the unit's first cell at a random spawn point; the life starts now (PlayerState.rxBytes),
     * and so do its time without a black hole hit (sessionStart) and without a blob lost (txBytes),
     * which Unit.processEvents times achievements by.
     */
    public final void spawn(Unit unit) {
        unit.playerState.rxBytes = this.frameMillis;
        unit.playerState.sessionStart = this.frameMillis;
        unit.playerState.txBytes = this.frameMillis;
        Point2f at = this.randomPosition(0.0f);
        PlayerCell cell = unit.cells[0];
        cell.initialize(unit.playerEntry.entityId, 0, at.x, at.y, 5.0f, 5.0f, PlayerCell.DEFAULT_SIZE, unit.baseX);
        cell.dead = false;
        cell.dead2 = false;
        unit.alivePieces = 1;
        unit.dead = false;
        unit.posX = at.x;
        unit.posY = at.y;
        unit.forced = true;
        // A live unit is ranked by its score (Unit.compareTo), which updateScore keeps.
        unit.isFinal = true;
    }

    /**
     * Moves every live cell along its unit's heading at its speed scaled by the input's power,
     * then lets cells eat pellets and smaller cells of other units.
     */
    public final void step(float seconds) {
        this.movedPellets.clear();
        for (int i = 0; i < this.maxSize; i++) {
            Unit unit = this.cells[i];
            if (unit.playerId == -1) {
                continue;
            }
            // Bots keep the heading Enemy.setup gave them, turning at the map's edges, and move at
            // full power.
            float heading = unit.heading;
            float power = (unit instanceof Enemy) ? 1.0f : unit.power;
            for (int c = 0; c < unit.alivePieces; c++) {
                PlayerCell cell = unit.cells[c];
                cell.tick(seconds, this.gameMode);
                float distance = cell.getEffectiveSpeed() * power * seconds;
                float x = Math.max(0.0f, Math.min(this.spawnSize, cell.posX + (float) Math.cos(heading) * distance));
                float y = Math.max(0.0f, Math.min(this.spawnSize, cell.posY + (float) Math.sin(heading) * distance));
                // A bot that reaches the edge of the map turns away from it.
                if (unit instanceof Enemy && (x == 0.0f || x == this.spawnSize)) {
                    unit.heading = (float) Math.PI - unit.heading;
                }
                if (unit instanceof Enemy && (y == 0.0f || y == this.spawnSize)) {
                    unit.heading = -unit.heading;
                }
                cell.setTarget(x, y);
                cell.update(seconds);
                if (!unit.entries.contains(cell)) {
                    unit.entries.add(cell);
                }
            }
            unit.tick(this.gameMode);
            // The score of a live unit: in most modes its mass, in SPLIT_16X and FFA_TIME the pellets eaten.
            if (unit.alivePieces > 0) {
                unit.updateScore(this.gameMode, true);
            }
        }
        for (int i = 0; i < this.maxSize; i++) {
            Unit unit = this.cells[i];
            if (unit.playerId == -1) {
                continue;
            }
            for (int c = 0; c < unit.alivePieces; c++) {
                PlayerCell cell = unit.cells[c];
                this.eatPellets(unit, cell);
                this.eatCells(unit, cell);
            }
        }
        // A live player's achievements and the challenge's reward are paid (Unit.processEvents).
        for (int i = 0; i < this.maxSize; i++) {
            Unit unit = this.cells[i];
            if (unit.playerId != -1 && unit.alivePieces > 0) {
                unit.processEvents(this.gameMode, this.frameMillis, this.frameCounter, (byte) 0, (byte) 0, 1.0f, 1);
                // Until it is paid, the challenge's progress, the life's best score (PlayerState.jitter) that
                // Unit reaches it by, is told as it changes (20), which the client's HUD counts its quest by;
                // once paid, its goal. A party's challenge counts its team's score, and the room has no teams.
                int progress = unit.challengeClaimed ? unit.challenge.goal : unit.playerState.jitter;
                if (unit.challenge != Challenge.NONE && unit.challenge != Challenge.PARTY_MASS && unit.challengeProgress != progress) {
                    unit.challengeProgress = progress;
                    unit.pendingEvents.add(new ShortPairPacket((short) unit.challengeProgress));
                }
                // The challenge paid is told once (19), which the client shows as its quest done.
                if (unit.challengeClaimed && unit.challenge != Challenge.NONE && !unit.challengeNotified) {
                    unit.challengeNotified = true;
                    unit.pendingEvents.add(new ByteRangePacket(unit.challenge.quest.id));
                }
            }
        }
        // Dead bots come back at once; players when they ask to spawn again (10).
        for (int i = 0; i < this.maxSize; i++) {
            Unit unit = this.cells[i];
            if (unit instanceof Enemy && unit.dead) {
                this.spawn(unit);
            }
        }
    }

    /**
     * Answers a join with ScaleInfoPacket's success form (type 1, ModeFlag ZERO), in the order its
     * read() takes it: the id Connection then matches this client by (scaleY), the flag (scaleX,
     * the client's own id from its join, as IntPairMessage's reply gave it), two unused ints, the world
     * scale 1 and the cell slots per unit (equal to the client's, so nothing is pending). It is
     * addressed to client id 1, the id the LAN and Bluetooth clients take it under (Connection
     * takes any).
     */
    public final void sendJoinResult(PlayerEntry peer) {
        PacketOutputStream out = new PacketOutputStream();
        try {
            Packet.writeHeader((byte) 1, 1, out);
            out.writeByte(0);
            out.writeInt(peer.entityId);
            out.writeInt(peer.rootId);
            out.writeInt(0);
            out.writeInt(0);
            out.writeFloat(1.0f);
            out.writeByte(this.capacity);
        } catch (IOException e) {
            return;
        }
        LinkedHashSet<PlayerEntry> to = new LinkedHashSet<PlayerEntry>();
        to.add(peer);
        this.connection.processBatch(out.buffer.toByteArray(), to);
    }

    /**
     * The spawn record (EntityUpdatePacket, type 11, result 0) every client gets when a player
     * spawns: the profile of its spawn request (UnitDefinitionPacket: the same fields under the same
     * names; its name is the request's description, its label and title the item label and owner
     * name) with the unit's slot, the client id the receiving client compares with its own and the
     * spawn time.
     */
    public final byte[] spawnRecord(Unit unit, UnitDefinitionPacket request, int clientId) {
        PlayerEntry entry = unit.playerEntry;
        return EntityUpdatePacket.encode(new PacketOutputStream(), entry.entityId, unit.baseX, request.description,
                request.colorScheme, request.armor, request.aliasColors, request.unitType.id, request.subtype.id, request.weight,
                request.priority, request.cost, request.attack, clientId, null, request.entityId, this.frameMillis, request.title,
                new byte[0], Rank.INVALID, 0, 0, 0, 0, true, request.stance, 0, ItemKind2.UNKNOWN, request.label, request.kind,
                request.capacity, request.tier, ItemKind2.UNKNOWN, "", request.speed, request.range, request.health, request.role,
                request.levelColors);
    }

    /** A client that joins gets the spawn records of the players already alive, under -1. */
    public final void sendSpawnRecords(PlayerEntry peer) {
        LinkedHashSet<PlayerEntry> to = new LinkedHashSet<PlayerEntry>();
        to.add(peer);
        for (Map.Entry<Unit, UnitDefinitionPacket> spawned : this.spawnRequests.entrySet()) {
            Unit unit = spawned.getKey();
            byte[] record = unit.alivePieces > 0 ? this.spawnRecord(unit, spawned.getValue(), -1) : null;
            if (record != null) {
                this.connection.processBatch(record, to);
            }
        }
    }

    public final void eatPellets(Unit unit, PlayerCell cell) {
        for (Spark pellet : this.units) {
            if (pellet != null && cell.overlaps(pellet)) {
                unit.applyAction(pellet, this.gameMode, this.frameCounter, this.rng, false, (byte) 0, 0, (byte) 0, 1.0f, 1);
                // FFA_TIME scores the pellets eaten (applyAction counts them only in SPLIT_16X).
                if (this.gameMode == GameMode.FFA_TIME) {
                    unit.scoreTotal++;
                }
                cell.setSizeAndSpeed(cell.size + PELLET_MASS);
                Point2f at = this.randomPosition(0.0f);
                pellet.setup(pellet.team, at.x, at.y, pellet.kind, this.rng);
                this.movedPellets.add(pellet);
            }
        }
    }

    /** A bigger cell whose circle covers the centre of another unit's cell absorbs it. */
    public final void eatCells(Unit unit, PlayerCell cell) {
        for (int i = 0; i < this.maxSize; i++) {
            Unit other = this.cells[i];
            if (other == unit || other.playerId == -1) {
                continue;
            }
            for (int c = other.alivePieces - 1; c >= 0; c--) {
                PlayerCell victim = other.cells[c];
                if (cell.size > victim.size && cell.overlapsWithMargin(victim, victim.radius)) {
                    unit.onHit(other, victim, this.frameMillis, (byte) 0, this.botCount, (byte) 0, this.frameCounter, this.gameMode,
                            this.rng, (byte) 0, 1.0f, 1);
                    cell.mergeFrom(victim, other, this.gameMode);
                    // mergeFrom kills the eaten cell, except where a royale-duo partner shields it.
                    if (victim.dead) {
                        other.removeCell(c);
                        // The unit whose last cell was eaten dies.
                        if (other.alivePieces == 0) {
                            this.endLife(other);
                        }
                    }
                }
            }
        }
    }

    /** Whether the client is this device's own session, over the Connection. */
    public final boolean isLocal(PlayerEntry peer) {
        return this.connection.gameHandler != null && peer.entityId == ((GameSession) this.connection.gameHandler).transport.getLatency();
    }

    /**
     * The id a client knows itself by: over the Connection the second id it was given (Connection
     * keeps it from the IntPairMessage reply), for LAN and Bluetooth clients 1.
     */
    public final int clientId(PlayerEntry peer) {
        return this.isLocal(peer) ? peer.index : 1;
    }

    /**
     * A unit without cells dies. Where it is the player of this device (the id its session's
     * Connection was given), the stats of its life go to the stats database (ApplyStateTask); a
     * LAN or Bluetooth guest is sent them (105), for its own device's stats. The unit's next life
     * counts from zero.
     */
    public final void endLife(Unit unit) {
        unit.onDeath(this.frameMillis);
        unit.kill();
        if (this.host != null && this.isLocal(unit.playerEntry)) {
            this.host.runOnUiThread(new ApplyStateTask(this.host, new PlayerState(unit.playerState), 0));
        } else if (this.peers.contains(unit.playerEntry)) {
            this.sendStats(unit);
        }
        // The next life counts its stats afresh.
        PlayerState stats = unit.playerState;
        stats.reset(stats.channel, stats.origin, stats.tag, stats.label, stats.mode, stats.payloadBytes, stats.flagged);
    }

    /** A life's stats to its player, in the order StatsPacket reads them. */
    public final void sendStats(Unit unit) {
        PlayerState stats = unit.playerState;
        PacketOutputStream out = new PacketOutputStream();
        try {
            Packet.writeHeader((byte) 105, 0, out);
            out.writeByte(stats.origin.id);
            out.writeLong(stats.rxBytes);
            out.writeLong(stats.txBytes);
            out.writeLong(stats.lastSeen);
            for (int value : new int[] {stats.seqNumber, stats.sentCount, stats.ackNumber, stats.rtt, stats.jitter, stats.maxQueue,
                    stats.stateCode, stats.retries}) {
                out.writeInt(value);
            }
        } catch (IOException e) {
            return;
        }
        LinkedHashSet<PlayerEntry> to = new LinkedHashSet<PlayerEntry>();
        to.add(unit.playerEntry);
        this.connection.processBatch(out.buffer.toByteArray(), to);
    }

    /**
     * Sends each client the world as it stands after this tick, with its own unit's score (the
     * update's tick field, which BattleEngine reads as the viewed unit's score) and the events its
     * unit logged (eating, dying: Unit.actionLog), which the client's world turns into sounds,
     * what it was paid (achievements, 14; levels reached and box pay-outs: Unit.pendingEvents;
     * the coins score: Unit.scorePacket), which it shows, and the emotes of this tick.
     * Once a second this device's own session also gets the room's state (frameSummary). A LAN
     * or Bluetooth guest builds its world apart from the room (ActivityTask: another map type and
     * room id), so the room's state would rebuild it without its blob.
     */
    public final void broadcast() {
        byte[] summary = this.frameCounter % this.tickRate == 0 ? this.frameSummary() : null;
        // The emotes shown this tick (event 36 on the cells they show over) go to every client.
        ArrayList emotes = new ArrayList();
        for (int i = 0; i < this.maxSize; i++) {
            for (PlayerCell cell : this.cells[i].cells) {
                emotes.addAll(cell.splitCells);
            }
        }
        for (PlayerEntry peer : this.peers) {
            Unit own = this.findCellById(peer.entityId);
            ArrayList events = own != null ? new ArrayList(own.actionLog) : new ArrayList();
            ArrayList queued = this.notices.containsKey(peer) ? this.notices.get(peer) : new ArrayList();
            if (own != null) {
                for (Object kind : own.awardedKinds) {
                    queued.add(new ShortValuePacket(((ThrottleKind) kind).kindId));
                }
                queued.addAll(own.pendingEvents);
                if (own.scorePacket != null) {
                    queued.add(own.scorePacket);
                }
            }
            // An update carries 31 instructions: as many of the queued notices as fit beside this
            // tick's events and emotes go in it, the rest wait for the next updates in turn.
            List sent = queued.subList(0, Math.max(0, Math.min(queued.size(), 31 - events.size() - emotes.size())));
            events.addAll(sent);
            sent.clear();
            this.notices.put(peer, queued);
            events.addAll(emotes);
            // Beside the pellets moved this tick, a client's first updates place the room's pellets
            // in turn, as many as fit (31 an update), since its world starts them parked off the map.
            ArrayList pellets = new ArrayList(this.movedPellets);
            int placed = this.pelletsPlaced.containsKey(peer) ? this.pelletsPlaced.get(peer) : 0;
            while (placed < this.units.length && pellets.size() < 31) {
                pellets.add(this.units[placed++]);
            }
            this.pelletsPlaced.put(peer, placed);
            ArrayList frames = this.update.splitIntoPackets(this.updateSequence, new ArrayList(), new ArrayList(), this.cells, null,
                    new ArrayList(), events, null, 0, new ArrayList(), this.spawnSize,
                    pellets, new ArrayList(), this.obstacles, this.obstacleCount, new ArrayList(), new ArrayList(),
                    own != null ? own.baseX : -1, own != null ? own.scoreTotal : 0, 0, 0, 0, this.report);
            LinkedHashSet<PlayerEntry> to = new LinkedHashSet<PlayerEntry>();
            to.add(peer);
            for (Object frame : frames) {
                this.connection.processBatch((byte[]) frame, to);
            }
            if (summary != null && this.isLocal(peer)) {
                this.connection.processBatch(summary, to);
            }
        }
        for (int i = 0; i < this.maxSize; i++) {
            this.cells[i].entries.clear();
            this.cells[i].forced = false;
            this.cells[i].actionLog.clear();
            this.cells[i].awardedKinds.clear();
            this.cells[i].pendingEvents.clear();
            this.cells[i].scorePacket = null;
            for (PlayerCell cell : this.cells[i].cells) {
                cell.splitCells.clear();
            }
        }
    }

    /**
     * The room's state, type 20 in the layout UnitConfigPacket reads: its name, no server seat (0),
     * and the mode, map type, mayhem flag, bonus count, rainbow holes and team count the clients built
     * their worlds with, so that they keep them (GameSession.onRoomState); the round timer above
     * the 5..1 countdown where the world's slot count allows it; the live blobs by slot (no level,
     * no team), then the five best by score (Unit.compareTo), whose slots and scores the client's
     * HUD leaderboard lists. The flags hold map types up to 3: a huge map (4) gets none, as it
     * would rebuild the clients' worlds.
     */
    public final byte[] frameSummary() {
        if (this.mapType > 3) {
            return null;
        }
        ArrayList<Unit> live = new ArrayList<Unit>();
        for (int i = 0; i < Math.min(this.maxSize, 32); i++) {
            if (this.cells[i].playerId != -1 && this.cells[i].alivePieces > 0) {
                live.add(this.cells[i]);
            }
        }
        ArrayList<Unit> ranked = new ArrayList<Unit>(live);
        Collections.sort(ranked);
        byte[] slots = new byte[live.size()];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = (byte) live.get(i).baseX;
        }
        byte[] types = new byte[5];
        int[] scores = new int[5];
        for (int i = 0; i < 5; i++) {
            types[i] = (byte) (i < ranked.size() ? ranked.get(i).baseX : -1);
            scores[i] = i < ranked.size() ? ranked.get(i).scoreTotal : 0;
        }
        try {
            return UnitConfigPacket.encode(new PacketOutputStream(), this.serverName, 0, Math.max(1, Math.min(6, this.maxCells)),
                    this.gameMode, this.mapType, this.bonusEnabled, false, 0, slots, types, scores, this.obstacleCount,
                    this.rainbowHoles, this.frameCounter, this.teamCount);
        } catch (IOException e) {
            return null;
        }
    }

    /** A game left while the player of this device still lives ends that life, so its stats are saved too. */
    @Override
    public synchronized boolean stop(boolean flush) {
        boolean stopped = super.stop(flush);
        for (int i = 0; i < this.maxSize; i++) {
            Unit unit = this.cells[i];
            if (unit.playerId != -1 && unit.alivePieces > 0 && this.host != null && this.isLocal(unit.playerEntry)) {
                this.endLife(unit);
            }
        }
        return stopped;
    }
}
