/*
 * Builds and parses type 20 room state messages. read walks a mostly fixed layout with two
 * optional parts, a handicap byte and one or two team size bytes. Earlier flags and the mode
 * decide whether these parts are present, so encode must make the same choices. Several bytes pack
 * flags, player slots and teams, and bot and map settings into bit fields.
 */
package net.ixvevel;

import app.game.Cost;
import app.game.GameLoop;
import app.game.GameMode;
import app.game.MathUtil;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import protocol.PacketOutputStream;

public final class UnitConfigPacket extends Packet {
    public byte[] teamSizes;
    public byte minLevel;
    public byte maxLevel;
    public Cost cost;
    public int round;
    public int prizePool;
    public boolean started;
    public int seed;
    public byte[] playerSlots;
    public byte[] playerTeams;
    /**
     * Parallel per-player arrays of length playerCount; playerTeams holds -1 where no team
     * applies.
     */
    public short[] playerIds;
    public String name;
    public byte[] disabledItems;
    public int matchId;
    public boolean ranked;
    public boolean privateMatch;
    public boolean allowSpectators;
    public boolean customRules;
    public byte teamCount;
    public byte lobbyType;
    public GameMode mode;
    public boolean botsEnabled;
    public int botLevel;
    public boolean handicapEnabled;
    public boolean fogOfWar;
    public app.game.model.GameMode mapSize;
    public byte[] handicaps;
    public final byte[] rewardTypes = new byte[5];
    public final int[] rewardAmounts = new int[5];
    public short timeLimit = 32767;
    public byte maxPlayers = 0;
    public byte playerCount = 0;

    public UnitConfigPacket() {
        super((byte)20);
    }

    /**
     * A room state in the layout read() takes: the room's name and id, the round timer, its mode,
     * the map type (bits 2-3), private and spectators bits (a team arena's game, as the client takes
     * it) of the flags, its spectators, the slots that play (no level, no team), the five scoreboard
     * slot/value pairs, then no bots, handicap, disabled items, level limits, cost or prize (team
     * sizes 0 in team deathmatch), and the round, started flag, seed and team count.
     */
    public static byte[] encode(PacketOutputStream out, String name, int matchId, int timer, GameMode mode, byte mapType,
            boolean privateMatch, boolean allowSpectators, int spectators, byte[] slots, byte[] rewardTypes,
            int[] rewardAmounts, int round, boolean started, int seed, byte teamCount) throws IOException {
        // Begins with Packet.reg for type 20 instead of writeHeader, and takes no sequence.
        Packet.reg(out, (byte) 20);
        out.writeUTF(name);
        out.writeInt(matchId);
        out.writeShort(timer);
        out.writeByte(mode.id);
        // Bits 0-1 stay zero, and ranked and custom rules stay off; mapType must fit in two bits,
        // since 4 would shift into the ranked bit. For example mapType 2 with private only gives
        // 0x28.
        out.writeByte(mapType << 2 | (privateMatch ? 1 << 5 : 0) | (allowSpectators ? 1 << 6 : 0));
        out.writeByte(spectators);
        out.writeByte(slots.length);
        for (byte slot : slots) {
            // Each slot gets player id 0 and team bits 7, which read turns into team -1 outside
            // battle royale; only the slot's low five bits survive.
            out.writeShort(0);
            out.writeByte(slot & 31 | 7 << 5);
        }
        for (int i = 0; i < 5; i++) {
            out.writeByte(rewardTypes[i]);
            out.writeInt24(rewardAmounts[i]);
        }
        // Zero bot flags, map flags and disabled-item count; with the handicap bit clear, read
        // expects no handicap byte.
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(0);
        // Writes the team size bytes read expects in team deathmatch. encode passes the raw
        // mapType to columnsFor while read passes its clamped value, so the byte counts agree only
        // when clamping leaves mapType unchanged.
        if (mode == GameMode.TEAM_DEATHMATCH) {
            out.writeByte(0);
            if (GameLoop.columnsFor(mapType, mode) > 2) {
                out.writeByte(0);
            }
        }
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(0);
        // Round travels as one byte and read takes it back signed, so rounds above 127 return
        // negative.
        out.writeByte(round);
        out.writeByte(0);
        out.writeInt(0);
        out.writeBoolean(started);
        out.writeInt(seed);
        out.writeByte(teamCount);
        return out.buffer.toByteArray();
    }

    /**
     * Fills fields in wire order; a bad mode, player count or disabled length throws IOException
     * partway, leaving earlier fields set.
     */
    @Override
    public final boolean read(Packet2 packet) throws IOException {
        PacketReader reader = new PacketReader(new ByteArrayInputStream(packet.payload));
        this.name = reader.readUTF();
        this.matchId = reader.readInt();
        this.timeLimit = reader.readShort();
        byte modeIndex = reader.readByte();
        if(modeIndex < 0 || modeIndex >= GameMode.values.length) {
            throw new IOException("INVALID GAME MODE");
        }

        this.mode = GameMode.values[modeIndex];
        byte flags = reader.readByte();
        // The flags byte packs the team field in bits 0-1 (read as the join's, which the last byte
        // replaces), the map type in bits 2-3 (clamped as the join's map type), then ranked,
        // private, spectators and custom rules in bits 4-7. For example, 0x35 gives team field 1,
        // map type 1, ranked and private.
        byte lobbyType = (byte)(flags & 3);
        // flags & 3 is 0 to 3, so 0 and 1 stay and 2 or 3 become 1.
        this.teamCount = lobbyType < 0 || lobbyType >= 2 ? (byte)1 : lobbyType;
        this.lobbyType = MathUtil.clampIndex5((byte)((flags & 12) >>> 2));
        this.ranked = (byte)((flags & 16) >>> 4) == 1;
        this.privateMatch = (byte)((flags & 32) >>> 5) == 1;
        this.allowSpectators = (byte)((flags & 64) >>> 6) == 1;
        this.customRules = (byte)((flags & 128) >>> 7) == 1;
        this.maxPlayers = reader.readByte();
        byte count = reader.readByte();
        if(count < 0) {
            throw new IOException("INVALID PLAYER COUNT");
        }

        this.playerCount = count;
        // Negative counts were rejected above, so the arrays hold 0 to 127 entries and are
        // reallocated on each read.
        this.playerSlots = new byte[count];
        this.playerIds = new short[count];
        this.playerTeams = new byte[count];

        for(int i = 0; i < this.playerCount; ++i) {
            this.playerIds[i] = reader.readShort();
            byte slot = reader.readByte();
            // Battle royale keeps the whole byte with no team. Other modes split it: 0x45 gives
            // slot 5, team 2, and 0xA3 gives slot 3, team 5, which becomes -1.
            if(this.mode == GameMode.BATTLE_ROYALE) {
                this.playerSlots[i] = slot;
                this.playerTeams[i] = -1;
            } else {
                this.playerSlots[i] = (byte)(slot & 31);
                byte[] teams = this.playerTeams;
                byte team = (byte)((slot & 224) >>> 5);
                teams[i] = team;
                if(team < 0 || team >= 4) {
                    teams[i] = -1;
                }
            }
        }

        for(int i = 0; i < 5; ++i) {
            this.rewardTypes[i] = reader.readByte();
            this.rewardAmounts[i] = reader.readUInt24();
        }

        byte botFlags = reader.readByte();
        // Bit 0 switches bots on and bits 1-7 give the level 0 to 127; for example 0x0B gives bots
        // on, level 5.
        this.botsEnabled = (byte)(botFlags & 1) == 1;
        this.botLevel = (botFlags & 254) >>> 1;
        byte mapFlags = reader.readByte();
        this.handicapEnabled = (byte)(mapFlags & 1) == 1;
        byte sizeIndex = (byte)((mapFlags & 126) >>> 1);
        app.game.model.GameMode size;

        // A size index from 0 to 63 that SIZES lacks throws here and falls back to TINY.
        try {
            size = app.game.model.GameMode.SIZES[sizeIndex];
        } catch (Exception e) {
            size = app.game.model.GameMode.TINY;
        }

        this.mapSize = size;
        this.fogOfWar = (byte)((mapFlags & 128) >>> 7) == 1;
        byte disabledLength = reader.readByte();
        if(disabledLength < 0) {
            throw new IOException("INVALID DISABLED ITEMS LENGTH");
        }

        reader.readFully(this.disabledItems = new byte[disabledLength]);
        // Present only with handicaps on and custom rules off; low nibble first, so 0x52 gives 2
        // then 5.
        if(this.handicapEnabled && !this.customRules) {
            this.handicaps = new byte[2];
            byte packed = reader.readByte();
            byte[] handicaps = this.handicaps;
            handicaps[0] = (byte)(packed & 15);
            handicaps[1] = (byte)((packed & 240) >>> 4);
        }

        GameMode mode = this.mode;
        if(mode == GameMode.TEAM_DEATHMATCH) {
            // columnsFor sets how many nibbles follow: the first byte holds two sizes, a second
            // byte holds the third and, with four columns, the fourth.
            int columns = GameLoop.columnsFor(this.lobbyType, mode);
            this.teamSizes = new byte[columns];
            byte packed = reader.readByte();
            byte[] sizes = this.teamSizes;
            sizes[0] = (byte)(packed & 15);
            sizes[1] = (byte)((packed & 240) >>> 4);
            if(columns > 2) {
                byte packedMore = reader.readByte();
                byte[] moreSizes = this.teamSizes;
                moreSizes[2] = (byte)(packedMore & 15);
                if(columns > 3) {
                    moreSizes[3] = (byte)((packedMore & 240) >>> 4);
                }
            }
        }

        this.minLevel = reader.readByte();
        this.maxLevel = reader.readByte();
        byte costIndex = reader.readByte();
        // Cost codes 0 to 4 map to Cost.VALUES; others become Cost.NONE.
        this.cost = costIndex >= 0 && costIndex < 5 ? Cost.VALUES[costIndex] : Cost.NONE;
        this.round = reader.readByte();
        reader.readByte();
        this.prizePool = reader.readInt();
        this.started = reader.readBoolean();
        this.seed = reader.readInt();
        this.teamCount = reader.readByte();
        return true;
    }
}
