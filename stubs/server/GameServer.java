// Stand-in for the game's UDP game server, the peer of net.ixvevel.NetworkClient: it answers the
// type-125 handshake with the -122 challenge and the type-1 accept, takes the type-3 keep-alives,
// answers region pings (117), lists its rooms (23 -> 24) and where players are (44 -> 45, as the
// presence each picked by its handshake and 47 shows them), lets a player make a room (27 -> 28),
// join one or a friend's (40/56 -> 41; a player keeps the slot it joins in until it leaves) and spawn in it (10 -> 11 to the whole room), or join a chat lobby by name (29 -> 30 and
// the lobby's roster 31), relays chat in a game (-119) and in a lobby (9) to the sender's room, and drops a client on its type-7 goodbye. A player
// in a game room gets its account's daily quest (world-frame instructions 18/19); in the RPG room it
// gets its level (instruction 55) and takes skills and resets them with a paid token (53 -> -115). Besides three game rooms (one RPG)
// and a chat lobby that always stand, rooms and their players come only from what the clients send;
// packets are read and written with the project's own Packet classes and streams.
// Competitions: the arena (58; list 33 -> 51, state 21) pairs two players searching in one mode into
// an arena game; clan wars a clan leader starts (49) are listed (17 -> 18); a selected arena team
// (68) searches (list 66 -> 67) and meets another searching team of its size, and two clans' full
// clan wars of one size and mode meet: each match plays in a room of its own, and a side whose players
// all leave it loses (reported to the account service for the boards; the arena's winner gets its state
// 21, done, and both entries); a reconnect of an account replaces its earlier connection; tourney
// (84/86 -> 85; a team tourney's teams, of a picked partner or two free agents) and battle-royale (111 -> 113)
// registrations are kept, and every lobby player gets their state every 2 s; a clan war's starter picks mates
// for it (49), two players who pick each other as royale duo partners (96) are told so, and a clan's leader
// keeps its clan house's settings (93 -> 94). Each second a game room's players get
// its frame summary (20): which slots play, as the player list shows them. A private line (36) goes to
// both players as types 46 and 36; each life that ends (a new spawn, leaving the room, a goodbye or a
// time-out) is reported to the account service, which keeps the account's statistics and boards from it.
// A game invitation (95) and a 1v1 challenge (76) reach the invited or challenged player, one at a time; accepted,
// the invitation seats that player in the inviter's room and the challenge puts both in a 1v1 game of its options;
// the sender hears of a refusal, and one left unanswered expires (invitationMillis) for both.
package server;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.game.GameMode;
import app.game.ItemKind2;
import app.game.Rank;
import app.game.Region;
import app.game.RelationState;
import net.ixvevel.AliasUpdatePacket;
import net.ixvevel.EntityUpdatePacket;
import net.ixvevel.GenericPacket;
import net.ixvevel.Packet;
import net.ixvevel.Packet2;
import net.ixvevel.PacketReader;
import net.ixvevel.ThreeIntPacket;
import net.ixvevel.UnitConfigPacket;
import net.ixvevel.UnitDefinitionPacket;
import protocol.PacketOutputStream;

public final class GameServer implements Runnable {
    /** The client's protocol version (NetworkClient.protocolMagic, the joinRoom short). */
    static final short VERSION = 1313;
    /** A client that sent nothing for this long is dropped. */
    public long timeoutMillis = 20000L;

    /** Builds the world frames (type 22) each of a room's players gets each tick; null sends none. */
    public interface Feed {
        List<byte[]> frames(Room room, Client viewer) throws IOException;

    }

    public static final class Room {
        public final int id;
        public final String name;
        public final GameMode mode;
        public final int capacity;
        public final List<Client> players = new ArrayList<>();
        public int tick;
        /** Made by a player's createRoom; it closes when its last player leaves. */
        public boolean madeByPlayer;
        /** A chat lobby (joined by name, type 29): its players get its roster (31) when it changes. */
        public boolean chatLobby;
        /** As a player's createRoom (27) made it: room size (0 tiny .. 4 huge), duration, mayhem, hidden. */
        public int size;
        public int duration;
        public boolean mayhem;
        public boolean hidden;
        /** Made by a player's createRoom (27): a private game, as the players lists read it. */
        public boolean privateGame;
        /** A team arena's game (the team-arena flag of its state, 20), and its round over once a team has left it. */
        public boolean teamArena;
        public boolean over;

        Room(int id, String name, GameMode mode, int capacity) {
            this.id = id;
            this.name = name;
            this.mode = mode;
            this.capacity = capacity;
        }
    }

    public static final class Client {
        public final SocketAddress address;
        public int clientId;
        public int token;
        public String name = "";
        public byte[] nameColors = new byte[0];
        public byte[] challenge;
        public boolean accepted;
        public Room room;
        public long lastSeen;
        public int keepAlives;
        public int accountId;
        /** The last spawn request (type 10), null before the first. */
        public UnitDefinitionPacket spawn;
        /** When the current life began (its spawn), 0 while not alive; and the room's mode then. */
        public long lifeStart;
        public GameMode lifeMode;
        /** The room list last asked for (type 23): chat lobbies or game rooms, and its page. */
        public boolean listsChatLobbies;
        public int listOffset;
        public int listPageSize = 255;
        /** The RPG skills taken in this connection (type 53), by the account's XP as its points. */
        public final skills.SkillTree skills = new skills.SkillTree();
        /** The daily quest last sent (id, done) and the room it went to: it goes again only on a change. */
        int sentQuest = -1;
        boolean sentQuestDone;
        Room sentQuestRoom;
        /** Instructions for this player alone (codec.instruction), carried by its next world frame. */
        public final List<Object> instructions = new ArrayList<>();
        /** Last steering input (type 2): heading in radians and speed 0..1. */
        public float heading;
        public float speed;
        /** Arena (58): the mode and mayhem queued with, the arena state (CellType code) and its game. */
        public int arenaMode;
        public int arenaMayhem;
        public int arenaState;
        public Room arenaGame;
        /** The search's own id (taken from the rooms' ids, so no room has it), which its 21 and 51 carry while searching. */
        public int arenaSearch;
        /** The arena team selected (68), -1 for none, its state (app.match.Tier code) and its team-arena game. */
        public int teamId = -1;
        public int teamState;
        public Room teamGame;
        /** The clan war started or joined (49). */
        public ClanWar clanWar;
        /** The tourney looked at (84) and the one registered for (86), as mayhem and teams flags. */
        public boolean tourneyMayhem;
        public boolean tourneyTeams;
        public boolean tourneyRegistered;
        public boolean registeredMayhem;
        public boolean registeredTeams;
        /** Registered for the battle royale (111). */
        public boolean royaleRegistered;
        /** The royale duo partner picked (96), an account id; -1 for none. */
        public int duoPartner = -1;
        /** In its room as a spectator (56), which holds no seat. */
        public boolean watching;
        /** The player the client asked to watch (the input's view byte: -1 itself, -2 the biggest, else a slot). */
        public byte view = -1;
        /** Seated by its handshake: the accept goes out with the next tick. */
        public boolean acceptPending;
        /** The room's slot the player got on joining it, kept until it leaves. */
        public int slot;
        /** The presence picked (RelationState.PRESENCE_VALUES code), by the handshake and then 47. */
        public byte presence;
        /** The region of the game server the account asked to join. */
        public Region region = Region.INVALID;

        Client(SocketAddress address) {
            this.address = address;
        }
    }

    /**
     * A clan war a clan leader started (49): its clan, mode (app.game.model.GameMode.MODES index),
     * size (SIZES index), mayhem and hidden flags, state (app.game.model.Tier level) and members.
     */
    public static final class ClanWar {
        public int id;
        public int clanId;
        public String clanName;
        public byte[] clanColors;
        public int mode;
        public int size;
        public boolean mayhem;
        public boolean hidden;
        public int state = 1;
        public final List<Client> members = new ArrayList<>();
        /** Clan mates its starter picked for a seat (49, action 5), by account id, until they join. */
        public final List<Integer> invitees = new ArrayList<>();
        /** Once matched: the game both clans' teams play, and the other clan's war. */
        public Room game;
        public ClanWar opponent;
    }

    /**
     * A game invitation (95) or a 1v1 challenge (76) waiting for its answer until it expires: who sent
     * it to whom, and the options a challenge's game is played with (mayhem, Ultra).
     */
    public static final class Invitation {
        public final Client from;
        public final Client to;
        public final long expires;
        public boolean mayhem;
        public boolean ultra;

        Invitation(Client from, Client to, long expires) {
            this.from = from;
            this.to = to;
            this.expires = expires;
        }
    }

    /**
     * A team registered for a team tourney (86 with the teams flag): its mayhem flag, whether a free
     * agent opened it (its second seat goes to the next free agent), and its players' accounts with
     * the fee each paid (the registrant the team's, a picked partner none), the team's share of the pool.
     */
    public static final class TourneyTeam {
        public boolean mayhem;
        public boolean freeAgents;
        public final Map<Integer, Integer> paid = new LinkedHashMap<>();
    }

    /** Arena states (app.ranking.CellType codes) and team states (app.match.Tier codes) sent. */
    static final int ARENA_NONE = 0, ARENA_SEARCHING = 1, ARENA_PLAYING = 2, ARENA_DONE = 3;
    static final int TEAM_NONE = 0, TEAM_SEARCHING = 3, TEAM_PLAYING = 4, TEAM_DONE = 5;
    /** Clan war states (app.game.model.Tier levels) of a searching war and of one whose game started (START, the one the list offers to spectate). */
    static final int WAR_SEARCHING = 2, WAR_PLAYING = 3;
    /** Battle royale: seats, and plasma each registrant adds to the winner's prize. */
    static final int ROYALE_SEATS = 16;
    static final int ROYALE_PRIZE_PER_PLAYER = 5;
    /** Invitation states (RelationState.ERROR_VALUES codes) and challenge states (DispatchRunnable kind 4 codes) sent. */
    static final int INVITE_UNKNOWN = 0, INVITE_REQUESTING = 1, INVITE_ACCEPTED = 2, INVITE_REJECTED = 3, INVITE_SENT = 4,
            INVITE_EXPIRED = 5, INVITE_NOT_FOUND = 6, INVITE_PENDING_FOR_SENDER = 7, INVITE_PENDING_FOR_TARGET = 8;
    static final int CHALLENGE_SENT = 0, CHALLENGE_EXPIRED = 1, CHALLENGE_NOT_SIGNED_IN = 2, CHALLENGE_PENDING_FOR_SENDER = 3,
            CHALLENGE_PENDING_FOR_TARGET = 4, CHALLENGE_DECLINED = 5;

    final SecureRandom random = new SecureRandom();
    final Map<Integer, ClanWar> clanWars = new LinkedHashMap<>();
    final List<TourneyTeam> tourneyTeams = new ArrayList<>();
    int nextClanWarId = 1;
    final Map<SocketAddress, Client> clients = new LinkedHashMap<>();
    final Map<Integer, Room> rooms = new LinkedHashMap<>();
    final AccountService accounts;
    public Feed feed;
    DatagramSocket socket;
    ScheduledExecutorService ticker;
    Thread reader;
    int nextRoomId = 4;
    /** Ticks since the start (one each 100 ms). */
    int ticks;
    /** Numbers the relayed chat lines: the client drops a line whose number repeats the last one's. */
    int chatSequence;
    /** How long a game invitation or a challenge waits for its answer. */
    public long invitationMillis = 30000L;
    final List<Invitation> invitations = new ArrayList<>();
    final List<Invitation> challenges = new ArrayList<>();
    /** Chat groups by id (made by 99, joined by 100, left by 101), with the next id to give. */
    final Map<Integer, List<Client>> chatGroups = new LinkedHashMap<>();
    int nextChatGroupId = 1;
    /** Clan mutes ("!mute id minutes"): account id to when its mute ends. */
    final Map<Integer, Long> clanMutes = new java.util.HashMap<>();

    public GameServer(AccountService accounts) {
        this.accounts = accounts;
        rooms.put(1, new Room(1, "FFA", GameMode.FFA, 20));
        rooms.put(2, new Room(2, "FFA Classic", GameMode.FFA_CLASSIC, 20));
        Room lounge = new Room(3, "Lounge", GameMode.FFA, 64);
        lounge.chatLobby = true;
        rooms.put(3, lounge);
        // An RPG room: its players take skills there (type 53), the account's XP as their points.
        Room rpg = new Room(nextRoomId++, "RPG", GameMode.RPG, 20);
        rooms.put(rpg.id, rpg);
    }

    /** StandInServer's entry: the game server sharing the account service's join tokens, with world frames. */
    public static GameServer launch(AccountService accounts, String host, int port) throws Exception {
        GameServer game = new GameServer(accounts);
        game.feed = new WorldFeed();
        game.start(host, port);
        return game;
    }

    public void start(String host, int port) throws SocketException {
        socket = new DatagramSocket(new InetSocketAddress(host, port));
        reader = new Thread(this, "stand-in game server");
        reader.setDaemon(true);
        reader.start();
        ticker = Executors.newSingleThreadScheduledExecutor();
        ticker.scheduleWithFixedDelay(this::tick, 100L, 100L, TimeUnit.MILLISECONDS);
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        ticker.shutdownNow();
        socket.close();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[1500];
        while (!socket.isClosed()) {
            try {
                DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
                socket.receive(datagram);
                synchronized (this) {
                    receive(datagram.getSocketAddress(), Arrays.copyOf(datagram.getData(), datagram.getLength()));
                }
            } catch (IOException e) {
                // A closed socket ends the loop; a bad datagram is dropped.
            } catch (RuntimeException e) {
                // A malformed packet from one client never stops the server.
            }
        }
    }

    void send(Client client, byte[] data) {
        send(client.address, data);
    }

    void send(SocketAddress address, byte[] data) {
        if (data == null) {
            return;
        }
        try {
            socket.send(new DatagramPacket(data, data.length, address));
        } catch (IOException e) {
            // The client will time out.
        }
    }

    void receive(SocketAddress from, byte[] data) throws IOException {
        if (data.length == 0) {
            return;
        }
        byte type = data[0];
        if (type == 125) {
            handshake(from, data);
            return;
        }
        if (type == 117) {
            // A region ping (GenericPacket.encodeEmpty) times any answer; it gets the same five bytes.
            send(from, GenericPacket.encodeEmpty(new PacketOutputStream()));
            return;
        }
        Client client = clients.get(from);
        if (client == null || !client.accepted || data.length < 5) {
            return;
        }
        client.lastSeen = System.currentTimeMillis();
        PacketReader in = new PacketReader(new ByteArrayInputStream(data, 5, data.length - 5));
        switch (type) {
            case 2: {
                Packet input = Packet.create(type);
                input.read(frame(data));
                client.heading = ((net.ixvevel.AnimationPacket) input).rotation;
                client.speed = ((net.ixvevel.AnimationPacket) input).progress;
                client.view = ((net.ixvevel.AnimationPacket) input).colorB;
                break;
            }
            case 10: {
                // Spawn: everyone in the room, the spawner included, gets its type-11 status, and the
                // spawner gets those of the players already there.
                if (client.room == null) {
                    break;
                }
                UnitDefinitionPacket spawn = (UnitDefinitionPacket) Packet.create(type);
                spawn.read(frame(data));
                client.spawn = spawn;
                endLife(client);
                client.lifeStart = System.currentTimeMillis();
                client.lifeMode = client.room.mode;
                byte[] status = status(client);
                for (Client other : client.room.players) {
                    send(other, status);
                    if (other != client && other.spawn != null) {
                        send(client, status(other));
                    }
                }
                break;
            }
            case 7:
                leave(client);
                clients.remove(from);
                break;
            case 9: {
                // Chat in the lobby and a room's lobby: the client sends an empty name and its text second.
                // A clan mute (GameSession.sendMute) comes the same way as "!mute id minutes" and is no line.
                in.readUTF();
                String text = in.readUTF();
                if (text.startsWith("!mute ")) {
                    clanMute(client, text);
                } else {
                    relayChat(client, text);
                }
                break;
            }
            case 99:
                // A chat group made (GameChatClickListener 7): the maker's connection id.
                createChatGroup(client);
                break;
            case 100:
                // A chat group joined by its id (GameSession.selectItem), then the connection id.
                joinChatGroup(client, in.readInt());
                break;
            case 101:
                // The chat group left (ChatDialogClickListener 3): its id, then the connection id.
                leaveChatGroup(client, in.readInt());
                break;
            case 104: {
                // A group line (ChatMessagePacket.encode): a long, the group, -1, an empty name,
                // no colours, then the text.
                in.readLong();
                int groupId = in.readInt();
                in.readInt();
                in.readUTF();
                in.skipBytes(in.readUnsignedByte());
                relayGroupLine(client, groupId, in.readUTF());
                break;
            }
            case 25:
                // A clan line (GameSession.sendGroupMessage): an empty name, then the text.
                in.readUTF();
                relayClanLine(client, in.readUTF());
                break;
            case 23:
                // The lobby browser's list request (GenericPacket.encodeConfig): offset, page
                // size, then the list shown (ByteTag value; 3 is the chat lobbies).
                client.listOffset = in.readShort();
                client.listPageSize = in.readUnsignedByte();
                client.listsChatLobbies = in.readByte() == 3;
                send(client, roomList(client));
                break;
            case 44: {
                // Where the listed accounts are (GameSession.applyList): type 45 in the layout
                // EntryListPacket reads, per account connected and not appearing offline (the lists read
                // one left out as offline): its id, flags (0x80 in a private game, 0x40 hidden: a hidden
                // room or the hidden presence), its status (presenceStatus), the game (high nibble,
                // RelationState.OTHER_VALUES: this one) with its region (low nibble), and its version.
                int count = in.readUnsignedByte();
                List<Client> found = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    Client other = connected(in.readInt());
                    if (other != null && other.presence != RelationState.APPEAR_OFFLINE.code && !found.contains(other)) {
                        found.add(other);
                    }
                }
                PacketOutputStream out = new PacketOutputStream();
                Packet.reg(out, (byte) 45);
                out.writeByte(found.size());
                for (Client other : found) {
                    out.writeInt(other.accountId);
                    out.writeByte((other.room != null && other.room.privateGame ? 0x80 : 0) | (hides(other) ? 0x40 : 0));
                    out.writeByte(presenceStatus(other));
                    out.writeByte(RelationState.NEBULOUS.code << 4 | other.region.code & 0xf);
                    out.writeShort(VERSION);
                }
                send(client, out.buffer.toByteArray());
                break;
            }
            case 47:
                // The presence picked on the players screens (GameSession.setVisibility).
                client.presence = in.readByte();
                break;
            case 27: {
                // createRoom (ObjectStatePacket.encode's layout): public flag, capacity, duration,
                // mode, three bytes, then the room's name.
                boolean hidden = in.readBoolean();
                int capacity = in.readUnsignedByte();
                in.readByte();
                byte mode = in.readByte();
                int size = in.readByte();
                in.readByte();
                in.readByte();
                String name = in.readUTF();
                // Then the owner's name, a float, the size's capacity, the duration and mayhem.
                in.readUTF();
                in.readFloat();
                in.readShort();
                int duration = in.readShort();
                boolean mayhem = in.readBoolean();
                PacketOutputStream out = new PacketOutputStream();
                Packet.reg(out, (byte) 28);
                boolean taken = name.isEmpty();
                for (Room room : rooms.values()) {
                    taken |= room.name.equalsIgnoreCase(name);
                }
                // Type 28 in the layout StatusPacket reads: result (0 made, 1 refused), then an int.
                out.writeByte(taken ? 1 : 0);
                out.writeInt(0);
                send(client, out.buffer.toByteArray());
                if (!taken) {
                    Room room = new Room(nextRoomId++, name, mode >= 0 && mode < GameMode.values.length
                            ? GameMode.values[mode] : GameMode.FFA, Math.max(1, Math.min(capacity, 64)));
                    room.madeByPlayer = true;
                    room.size = Math.max(0, Math.min(size, 4));
                    room.duration = duration;
                    room.mayhem = mayhem;
                    room.hidden = hidden;
                    room.privateGame = true;
                    rooms.put(room.id, room);
                    // The maker is seated in it as a join seats a player (41: the room's configuration).
                    join(client, room.id, room.name);
                }
                break;
            }
            case 29: {
                // A chat lobby joined by name (GameSession.joinNamedRoom): name, password, name
                // colours, font; a name no room has yet opens a new lobby.
                String name = in.readUTF();
                in.readUTF();
                byte[] colors = new byte[in.readUnsignedByte()];
                in.readFully(colors);
                client.nameColors = colors;
                joinLobby(client, name);
                break;
            }
            case 40:
            case 56: {
                // A join (40) and a spectate or rejoin (56) name the room the same way; a friend row's
                // Join and Spectate name no room but the friend's account (serverId), whose room it is.
                // A clan war row's spectate names its war (the fourth value, -1 for none), an arena
                // row's its arena game (the fifth, 0 for none), a team arena row's its team (the sixth,
                // -1 for none): the game it plays, none once it ended.
                in.readInt();
                int roomId = in.readInt();
                String roomName = in.readUTF();
                int friendId = in.readInt();
                if (type == 56) {
                    int warId = in.readInt();
                    int arenaId = in.readInt();
                    int teamId = in.readInt();
                    ClanWar war = clanWars.get(warId);
                    roomId = war != null && war.game != null ? war.game.id : warId != -1 || arenaId > 0 || teamId != -1 ? 0 : roomId;
                    for (Client other : clients.values()) {
                        if (other.arenaGame != null && other.arenaGame.id == arenaId) {
                            roomId = arenaId;
                        } else if (other.teamGame != null && other.teamId == teamId) {
                            roomId = other.teamGame.id;
                        }
                    }
                }
                if (roomId == -1 && friendId > 0) {
                    Room friends = friendsRoom(friendId, roomName);
                    if (friends != null && friends.chatLobby) {
                        joinLobby(client, friends.name);
                        break;
                    }
                    roomId = friends == null ? 0 : friends.id;
                    roomName = "";
                }
                join(client, roomId, roomName, type == 56);
                break;
            }
            case -119: {
                // Chat in a game (the client sends it while spectating or playing): to the sender's
                // room, with the sender's account id last (a guest's -1), where the client writes its
                // connection's; the line offers that account to block, view or message.
                AliasUpdatePacket chat = (AliasUpdatePacket) Packet.create(type);
                chat.read(frame(data));
                if (client.room == null) {
                    break;
                }
                byte[] line = AliasUpdatePacket.buildAliasUpdate(new PacketOutputStream(), ++chatSequence, chat.owner,
                        client.name, chat.category, client.nameColors, chat.locked, client.accountId > 0 ? client.accountId : -1);
                for (Client other : client.room.players) {
                    send(other, line);
                }
                break;
            }
            case 95: {
                // A game invitation (GameSession.setVisibilityFor): a flag, the RelationState code (1 invites,
                // 2 accepts, 3 rejects), the invited account (-1 in an answer) and the client id.
                in.readBoolean();
                int code = in.readByte();
                invitation(client, code, in.readInt());
                break;
            }
            case 76: {
                // A 1v1 challenge (GameSession.sendState, LoginPacket.build): the Difficulty group-two code
                // (1 challenges, 2 accepts, 3 declines), the other account, -1 and an empty name, then
                // mayhem, split, the client id, Ultra and Pure.
                int code = in.readByte();
                int accountId = in.readInt();
                in.readInt();
                in.readUTF();
                boolean mayhem = in.readBoolean();
                int split = in.readByte();
                in.readInt();
                boolean ultra = in.readBoolean();
                challenge(client, code, accountId, mayhem, split, ultra, in.readBoolean());
                break;
            }
            case 97: {
                // An emote picked in the emotes grid (StatePublisher): the emote, the client id and a
                // custom emote's skin id. It shows over the sender's blob (its slot, cell 0) for every
                // player in the room, the sender included: event 36 in their next world frames.
                net.ixvevel.ValuePacket emote = (net.ixvevel.ValuePacket) Packet.create(type);
                emote.read(frame(data));
                if (client.room == null || client.spawn == null) {
                    break;
                }
                for (Client other : client.room.players) {
                    other.instructions.add(new codec.instruction.ByteTripleIntPacket(client.slot, 0, emote.code, emote.second));
                }
                break;
            }
            case 36: {
                // Friend chat (PrivateMessagePacket.encode): sender -1, the friend's account, an empty
                // name, then the text.
                in.readInt();
                int friendId = in.readInt();
                in.readUTF();
                relayPrivate(client, friendId, in.readUTF());
                break;
            }
            case 3:
                client.keepAlives++;
                break;
            case 17:
                // The clan-war list (GameSession.requestLeaderboard): offset, page size, show all.
                send(client, clanWarList(client, in.readShort(), in.readUnsignedByte()));
                break;
            case 33:
                // The arena list (GameSession.requestRankings): offset and page size.
                send(client, arenaList(client, in.readShort(), in.readUnsignedByte()));
                break;
            case 66:
                // The team-arena list (GameSession.requestClanRankings): offset and page size.
                send(client, teamArenaList(client, in.readShort(), in.readUnsignedByte()));
                break;
            case 58: {
                // Arena entry (GameSession.sendClanWarRequest): mode, mayhem, practice, id, rating limit.
                int mode = in.readByte();
                int mayhem = in.readByte();
                enterArena(client, mode, mayhem, in.readBoolean());
                break;
            }
            case 49: {
                // GameSettingsPacket.encode: action (Tier level: 4 starts a clan war, 2 joins one,
                // 5 picks a clan mate for it, 6 takes one out), mode, size, the war's id, mayhem,
                // hidden, the mate's account.
                int action = in.readByte();
                int mode = in.readByte();
                int size = in.readByte();
                int warId = in.readInt();
                boolean mayhem = in.readBoolean();
                boolean hidden = in.readBoolean();
                int mate = in.readInt();
                if (action == 5 || action == 6) {
                    clanWarMate(client, action, mate);
                } else {
                    clanWarAction(client, action, mode, size, warId, mayhem, hidden);
                }
                break;
            }
            case 68: {
                // A team chosen for the team arena (SelectTeamFragment): it searches for a match;
                // no team (-1, the own team's ✕ in the list) ends the search.
                int teamId = in.readInt();
                if (teamOf(client, teamId) != null && client.teamState != TEAM_PLAYING) {
                    client.teamId = teamId;
                    client.teamState = TEAM_SEARCHING;
                    matchTeams(client);
                } else if (teamId == -1 && client.teamState == TEAM_SEARCHING) {
                    client.teamState = TEAM_NONE;
                }
                send(client, teamArenaList(client, 0, 10));
                break;
            }
            case 84:
                // A tourney page (TourneyFragment): start, count, mayhem, teams.
                in.readShort();
                in.readByte();
                client.tourneyMayhem = in.readBoolean();
                client.tourneyTeams = in.readBoolean();
                send(client, tourney(client));
                break;
            case 86: {
                // Tourney actions (GameSession.combatRestart): 1 registers, 2 unregisters; with the
                // teams flag the partner's account follows (-1 a free agent).
                in.readInt();
                int action = in.readByte();
                client.tourneyMayhem = in.readBoolean();
                client.tourneyTeams = in.readBoolean();
                if (client.tourneyTeams) {
                    teamTourneyAction(client, action, in.readInt());
                } else {
                    tourneyAction(client, action);
                }
                send(client, tourney(client));
                break;
            }
            case 111: {
                // Battle royale actions (GameSession.sendRoyaleAction): 0 registers, 1 unregisters.
                in.readInt();
                int action = in.readByte();
                if (action == 0 && !client.royaleRegistered && royaleRegistrants().size() < ROYALE_SEATS) {
                    client.royaleRegistered = true;
                } else if (action == 1) {
                    client.royaleRegistered = false;
                }
                for (Client other : clients.values()) {
                    if (other.accepted) {
                        send(other, royale(other));
                    }
                }
                break;
            }
            case 53:
                skillRequest(client, data);
                break;
            case 96:
                // A royale duo's partner pick (ThreeIntPacket.encode): the partner's account.
                duoPartner(client, in.readInt());
                break;
            case 93:
                // The clan house's settings (GameSession.sendBannerSave): mode (-1 asks for them),
                // split, walls, then the double-XP mode.
                clanHouse(client, in.readByte(), in.readByte(), in.readInt());
                break;
            default:
                // Other requests get no answer from this stand-in.
                break;
        }
    }

    /** A client packet (type, int header, payload) as the project's decoders take it. */
    static Packet2 frame(byte[] data) {
        return new Packet2(data[0], ByteBuffer.wrap(data, 1, 4).getInt(), Arrays.copyOfRange(data, 5, data.length));
    }

    /**
     * The client's type-125 handshake (NetworkClient.sendPacket): an empty challenge is answered with
     * a -122 challenge, the echoed one with the type-1 accept.
     */
    void handshake(SocketAddress from, byte[] data) throws IOException {
        PacketReader in = new PacketReader(new ByteArrayInputStream(data, 1, data.length - 1));
        in.readInt();
        byte[] echoed = new byte[in.readUnsignedByte()];
        in.readFully(echoed);
        short version = in.readShort();
        int clientId = in.readInt();
        // The mode the player picked, then how it connected (HomeFragment's pending connect kind):
        // 0 the lobby (Find group, Tourney, Arena), 1 a quick game (Connect), 2 back to its room (Reconnect).
        GameMode mode = GameMode.fromId(in.readByte());
        byte intent = in.readByte();
        int roomId = in.readInt();
        byte presence = in.readByte();
        boolean mayhem = in.readBoolean();
        in.readShort();
        in.readByte();
        String nickname = in.readUTF();
        Client client = clients.get(from);
        if (client == null || client.clientId != clientId) {
            client = new Client(from);
            client.clientId = clientId;
            clients.put(from, client);
        }
        client.lastSeen = System.currentTimeMillis();
        client.name = nickname;
        client.presence = presence;
        if (client.accepted) {
            send(client, accept(client));
            return;
        }
        if (echoed.length == 0 || client.challenge == null || !Arrays.equals(echoed, client.challenge)) {
            client.challenge = new byte[8];
            random.nextBytes(client.challenge);
            byte[] reply = new byte[1 + client.challenge.length];
            reply[0] = -122;
            System.arraycopy(client.challenge, 0, reply, 1, client.challenge.length);
            send(client, reply);
            return;
        }
        if (version != VERSION) {
            PacketOutputStream out = new PacketOutputStream();
            Packet.writeHeader((byte) 1, clientId, out);
            out.writeByte(1);
            send(client, out.buffer.toByteArray());
            return;
        }
        // The rest of the handshake, up to the join token the account service handed out.
        in.readInt();
        in.skipBytes(in.readUnsignedByte());
        in.readByte();
        in.readInt();
        in.readUTF();
        in.readByte();
        in.readInt();
        in.readByte();
        in.readByte();
        in.readUTF();
        in.readInt();
        in.readInt();
        in.readByte();
        in.readByte();
        in.skipBytes(in.readUnsignedByte());
        in.readByte();
        in.readShort();
        in.readShort();
        in.readInt();
        in.readLong();
        byte[] token = new byte[in.readUnsignedShort()];
        in.readFully(token);
        AccountService.Account account = accounts == null ? null : accounts.accountForToken(token);
        // A reconnect returns to the room it left, kept even when its earlier connection (below) was the last one there.
        Room room = intent == 2 ? rooms.get(roomId) : null;
        if (account != null) {
            client.name = account.name;
            client.nameColors = account.colors;
            client.accountId = account.id;
            client.region = account.region;
            // A reconnect of the account replaces its earlier connection, which leaves its room.
            for (Client old : new ArrayList<>(clients.values())) {
                if (old != client && old.accountId == account.id) {
                    leave(old);
                    clients.remove(old.address);
                }
            }
        }
        if (room != null) {
            rooms.putIfAbsent(room.id, room);
        }
        client.token = random.nextInt();
        client.accepted = true;
        // A quick game seats the player as a spectator in a listed public game room of its mode and mayhem
        // choice with space (a new one when none has), a reconnect in the room it left; one that came for the lobby stays
        // in the lobby. The room's configuration (41) comes first, as after a join, and the accept
        // with the next tick, so that the client's game menu opens on the room's configuration.
        for (Room candidate : rooms.values()) {
            if (room == null && intent == 1 && candidate.mode == mode && candidate.mayhem == mayhem && !candidate.chatLobby
                    && !candidate.hidden && !candidate.privateGame && candidate.players.size() < candidate.capacity) {
                room = candidate;
            }
        }
        if (room == null && intent == 1 && mode != null) {
            room = new Room(nextRoomId++, unusedName(mode.name), mode, 20);
            room.madeByPlayer = true;
            room.mayhem = mayhem;
            rooms.put(room.id, room);
        }
        if (room != null && room.chatLobby) {
            room = null;
        }
        if (room != null) {
            join(client, room.id, room.name);
            client.acceptPending = true;
        } else {
            send(client, accept(client));
        }
    }

    /**
     * A name for a room the stand-in makes that no open room has (a join or spectate names its room by name; a player's
     * createRoom is refused one taken): the name itself, else with the lowest number from 2 after it, "FFA 2".
     */
    String unusedName(String name) {
        for (int n = 1; ; n++) {
            String unused = n == 1 ? name : name + " " + n;
            if (rooms.values().stream().noneMatch(room -> room.name.equalsIgnoreCase(unused))) {
                return unused;
            }
        }
    }

    /**
     * Type 1 in the layout ScaleInfoPacket reads: result 0, the room watched (the client's session
     * channel), the session token, two ints, scale and the room's capacity.
     */
    byte[] accept(Client client) throws IOException {
        PacketOutputStream out = new PacketOutputStream();
        Packet.writeHeader((byte) 1, client.clientId, out);
        out.writeByte(0);
        out.writeInt(client.room == null ? -1 : client.room.id);
        out.writeInt(client.token);
        out.writeInt(0);
        out.writeInt(0);
        out.writeFloat(1.0F);
        out.writeByte(client.room == null ? 0 : client.room.capacity);
        return out.buffer.toByteArray();
    }

    /**
     * Type 24 in the layout EntityListPacket reads: the page of the list the client last asked for
     * (game rooms or chat lobbies), then the number of players online.
     */
    byte[] roomList(Client client) throws IOException {
        List<Room> listed = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (room.chatLobby == client.listsChatLobbies && (!room.hidden || room == client.room)) {
                listed.add(room);
            }
        }
        List<Room> shown = listed.subList(Math.min(client.listOffset, listed.size()),
                Math.min(client.listOffset + client.listPageSize, listed.size()));
        PacketOutputStream out = new PacketOutputStream();
        Packet.reg(out, (byte) 24);
        out.writeByte(shown.size());
        for (Room room : shown) {
            out.writeInt(room.id);
            out.writeByte(room.players.size());
            out.writeByte(room.capacity);
            out.writeByte(room.mode.id);
            out.writeByte(room.size);
            out.writeByte(room.mayhem ? 4 : 0);
            out.writeUTF(room.name);
            out.writeByte(0);
            out.writeInt(-1);
        }
        out.writeInt(clients.size());
        return out.buffer.toByteArray();
    }

    void join(Client client, int roomId, String roomName) throws IOException {
        join(client, roomId, roomName, false);
    }

    /** A spectator (watch) takes no seat: a full room takes it too, and refuses its Play (a join of the room it watches). */
    void join(Client client, int roomId, String roomName, boolean watch) throws IOException {
        Room room = rooms.get(roomId);
        if (room == null) {
            for (Room candidate : rooms.values()) {
                // A join or spectate naming a room by name takes that room alone (none once it closed).
                if (candidate.name.equals(roomName) || room == null && roomId == -1 && roomName.isEmpty()) {
                    room = candidate;
                }
            }
        }
        PacketOutputStream out = new PacketOutputStream();
        Packet.reg(out, (byte) 41);
        if (room == null || !watch && room.players.stream().filter(other -> !other.watching).count() >= room.capacity
                && (client.room != room || client.watching)) {
            // A non-zero result is a refused join (4 no such room, 3 a full one); only the timestamp follows.
            out.writeByte(room == null ? 4 : 3);
            out.writeLong(System.currentTimeMillis());
            send(client, out.buffer.toByteArray());
            return;
        }
        leave(client);
        // A rejoin of the room it was alone in (a reconnected player's first Play) keeps that room listed.
        rooms.putIfAbsent(room.id, room);
        client.room = room;
        client.watching = watch;
        // The lowest slot no other player of the room holds.
        client.slot = 0;
        while (room.players.stream().anyMatch(other -> other.slot == client.slot)) {
            client.slot++;
        }
        room.players.add(client);
        // Type 41 in the layout ProfilePacket reads (version 0: the room's configuration).
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(room.size);
        out.writeByte(room.mode.id);
        out.writeInt(room.capacity);
        out.writeInt(room.duration);
        out.writeInt(room.id);
        out.writeUTF(room.name);
        out.writeByte(0);
        // Mayhem (the client's world takes it as the room's mayhem power-ups).
        out.writeBoolean(room.mayhem);
        out.writeLong(0L);
        out.writeByte(0);
        out.writeInt(0);
        out.writeBoolean(false);
        out.writeBoolean(false);
        out.writeBoolean(false);
        out.writeInt(0);
        out.writeBoolean(false);
        out.writeByte(0);
        out.writeBoolean(false);
        out.writeByte(0);
        out.writeByte(0);
        out.writeBoolean(false);
        out.writeLong(System.currentTimeMillis());
        out.writeByte(room.capacity);
        out.writeByte(0);
        out.writeInt24(0);
        out.writeByte(0);
        out.writeInt(0);
        out.writeBoolean(false);
        send(client, out.buffer.toByteArray());
        // The newcomer sees who already plays there.
        for (Client other : room.players) {
            if (other.spawn != null) {
                send(client, status(other));
            }
        }
    }

    /**
     * A player's status as the players lists read it (FriendListAdapter.bindStatusViews): 3 online,
     * 11 in a chat lobby, 13 in a clan war, 14 in an arena, 16 in a team arena, else its game's mode.
     */
    static int presenceStatus(Client client) {
        Room room = client.room;
        if (room == null) {
            return 3;
        }
        if (room.chatLobby) {
            return 11;
        }
        if (client.clanWar != null && room == client.clanWar.game) {
            return 13;
        }
        if (room == client.arenaGame) {
            return 14;
        }
        if (room == client.teamGame) {
            return 16;
        }
        return room.mode.id < MODE_STATUS.length ? MODE_STATUS[room.mode.id] : room.mode.id + 9;
    }

    /** The statuses of modes 0 (FFA) to 12 (TEAM_DEATHMATCH); each later mode's is its id + 9. */
    static final int[] MODE_STATUS = {4, 6, 7, 8, 9, 10, 12, 5, 15, 17, 18, 20, 21};

    /**
     * The room a friend row's Join or Spectate follows: the friend's, unless the friend appears
     * offline, or hides it (a hidden room or presence) and the name given is not that room's.
     */
    Room friendsRoom(int accountId, String name) {
        Client friend = connected(accountId);
        if (friend == null || friend.room == null || friend.presence == RelationState.APPEAR_OFFLINE.code) {
            return null;
        }
        return !hides(friend) || friend.room.name.equalsIgnoreCase(name) ? friend.room : null;
    }

    /** Whether a player hides its room from its friends: a hidden room or the hidden presence. */
    static boolean hides(Client client) {
        return client.presence == RelationState.HIDDEN.code || client.room != null && client.room.hidden;
    }

    /**
     * Type 30 in the layout CounterPacket reads (result 0, an int), then the lobby's roster (31)
     * to everyone in it, the newcomer included. A game room's name is taken (result 1, the
     * client's "Name Taken"): no one joins it, and no second room of that name is made.
     */
    void joinLobby(Client client, String name) throws IOException {
        Room lobby = null;
        for (Room room : rooms.values()) {
            if (room.name.equalsIgnoreCase(name)) {
                lobby = room;
            }
        }
        PacketOutputStream out = new PacketOutputStream();
        Packet.reg(out, (byte) 30);
        if (lobby != null && !lobby.chatLobby) {
            out.writeByte(1);
            out.writeInt(0);
            send(client, out.buffer.toByteArray());
            return;
        }
        if (lobby == null) {
            lobby = new Room(nextRoomId++, name, GameMode.FFA, 64);
            lobby.madeByPlayer = true;
            lobby.chatLobby = true;
            rooms.put(lobby.id, lobby);
        }
        leave(client);
        client.room = lobby;
        lobby.players.add(client);
        out.writeByte(0);
        out.writeInt(0);
        send(client, out.buffer.toByteArray());
        sendRoster(lobby);
    }

    /**
     * Type 31 in the layout ColorAliasMessage reads: a scale, then per player name, font, name
     * colours and account id, then the number of players online.
     */
    void sendRoster(Room room) throws IOException {
        PacketOutputStream out = new PacketOutputStream();
        Packet.reg(out, (byte) 31);
        // The seconds until the lobby's game starts (GameListUpdater's "Joining game in"): none starts here.
        out.writeFloat(0.0F);
        out.writeByte(room.players.size());
        for (Client player : room.players) {
            out.writeUTF(player.name);
            out.writeByte(0);
            out.writeByte(player.nameColors.length);
            out.write(player.nameColors);
            out.writeInt(player.accountId);
        }
        out.writeInt(clients.size());
        byte[] roster = out.buffer.toByteArray();
        for (Client player : room.players) {
            send(player, roster);
        }
    }

    /** A spawned player's type-11 status, built by EntityUpdatePacket.encode from its spawn request. */
    byte[] status(Client client) {
        UnitDefinitionPacket spawn = client.spawn;
        // The owner-name field is the one the client files as the player's clan (recent players, the
        // world's clan label); a guest or a player in no clan sends none.
        AccountService.Account account = account(client);
        String clanName = account == null || account.clan == null ? "" : account.clan.name;
        return EntityUpdatePacket.encode(new PacketOutputStream(), client.clientId, client.slot,
                spawn.description, spawn.colorScheme, spawn.armor, spawn.aliasColors, spawn.unitType.id,
                spawn.subtype.id, spawn.weight, spawn.priority, spawn.cost, spawn.attack, client.clientId, null,
                client.accountId, System.currentTimeMillis(), clanName, new byte[0], Rank.INVALID, 0, 0, 0, 0,
                true, spawn.stance, 0, ItemKind2.UNKNOWN, spawn.label, spawn.kind, spawn.capacity, spawn.tier,
                ItemKind2.UNKNOWN, spawn.title, spawn.speed, spawn.range, spawn.health, spawn.role,
                spawn.levelColors);
    }

    /** A life ends (a new spawn, leaving the room, a goodbye or a time-out): the account service counts it. */
    void endLife(Client client) {
        if (client.lifeStart != 0 && accounts != null && client.accountId > 0) {
            accounts.finishLife(client.accountId, client.lifeMode, System.currentTimeMillis() - client.lifeStart);
        }
        client.lifeStart = 0;
    }

    void leave(Client client) {
        endLife(client);
        client.spawn = null;
        if (client.room != null && client.room == client.arenaGame) {
            // Leaving an arena game that still holds an opponent gives that game to the opponent,
            // whose arena is then over (its state, 21).
            for (Client other : client.room.players) {
                if (other != client && other.arenaGame == client.room) {
                    if (accounts != null) {
                        accounts.finishArena(other.accountId, client.accountId, client.arenaMode, client.room.mayhem);
                    }
                    other.arenaGame = null;
                    other.arenaState = ARENA_DONE;
                    try {
                        send(other, arenaState(other));
                    } catch (IOException e) {
                        // The arena list (51) shows the state when next asked for.
                    }
                }
            }
            client.arenaGame = null;
            client.arenaState = ARENA_DONE;
        }
        if (client.room != null && client.room == client.teamGame) {
            leaveTeamGame(client);
        }
        if (client.room != null && client.clanWar != null && client.room == client.clanWar.game) {
            leaveClanWar(client);
        }
        if (client.room != null) {
            client.room.players.remove(client);
            if (client.room.madeByPlayer && client.room.players.isEmpty()) {
                rooms.remove(client.room.id);
            } else if (client.room.chatLobby) {
                try {
                    sendRoster(client.room);
                } catch (IOException e) {
                    // The remaining players get the roster with the next change.
                }
            }
            client.room = null;
        }
    }

    /**
     * A private chat line (36 from the chat screen or a friend's chat) as type 46 (the layout
     * NamedPairMessage reads: text, the sending account, the receiving account) for the friend
     * chat, and as 36 for the chat screen, to every connection of the recipient and of the sender,
     * whose screens show its own line from them.
     */
    void relayPrivate(Client client, int friendId, String text) throws IOException {
        if (client.accountId <= 0 || friendId <= 0) {
            return;
        }
        PacketOutputStream out = new PacketOutputStream();
        Packet.writeHeader((byte) 46, ++chatSequence, out);
        out.writeUTF(text.length() > 200 ? text.substring(0, 200) : text);
        out.writeInt(client.accountId);
        out.writeInt(friendId);
        byte[] line = out.buffer.toByteArray();
        // The chat screen's private line (36, the layout PrivateMessagePacket reads): sender, recipient,
        // the sender's account name and colours, the text, the time; no moderator or server flags.
        out = new PacketOutputStream();
        Packet.writeHeader((byte) 36, ++chatSequence, out);
        out.writeInt(client.accountId);
        out.writeInt(friendId);
        out.writeUTF(client.name);
        out.writeUTF(text.length() > 200 ? text.substring(0, 200) : text);
        out.writeLong(System.currentTimeMillis());
        out.writeByte(client.nameColors.length);
        out.write(client.nameColors);
        out.writeInt(0);
        out.writeFlags(new boolean[5]);
        byte[] privateLine = out.buffer.toByteArray();
        for (Client other : clients.values()) {
            if (other.accepted && (other.accountId == friendId || other.accountId == client.accountId)) {
                // The chat screen's line, which names the sender, goes first: the friend chat's line
                // takes the name the session saw.
                send(other, privateLine);
                send(other, line);
            }
        }
    }

    /**
     * The daily quest of the account a player in a game room joined with, as an instruction of its next
     * world frame: 18 (the quest and whether it is done) or, the first time it is done, 19 (the quest, done:
     * the player's toast), when it or the player's room changed.
     */
    void sendQuest(Client client) {
        if (feed == null || accounts == null || client.room == null || client.room.chatLobby) {
            return;
        }
        synchronized (accounts) {
            AccountService.Account account = accounts.accounts.get(client.accountId);
            if (account == null) {
                return;
            }
            if (client.sentQuest == account.quest && client.sentQuestDone == account.questDone
                    && client.sentQuestRoom == client.room) {
                return;
            }
            client.sentQuest = account.quest;
            client.sentQuestDone = account.questDone;
            client.sentQuestRoom = client.room;
            client.instructions.add(account.questDone && !account.questDoneTold ? new codec.instruction.ByteRangePacket(account.quest)
                    : new codec.instruction.ByteBoolPacket(account.quest, account.questDone));
            account.questDoneTold = account.questDone;
        }
    }

    /**
     * Type 53 (SessionResetMessage): a skill to take, or a reset paid with a GetRPGResetToken token.
     * In an RPG room, a skill the player's tree allows (its account's XP are the points) is taken,
     * and a reset with a valid token clears the tree; each is answered with -115 (BlobPacket).
     */
    void skillRequest(Client client, byte[] data) throws IOException {
        net.ixvevel.SessionResetMessage request = (net.ixvevel.SessionResetMessage) Packet.create((byte) 53);
        request.read(frame(data));
        if (client.room == null || client.room.mode != GameMode.RPG) {
            return;
        }
        skills.SkillTree tree = client.skills;
        synchronized (accounts) {
            AccountService.Account account = accounts.accounts.get(client.accountId);
            tree.points = account == null ? 0 : account.xp;
        }
        if (request.reset) {
            AccountService.Account payer = accounts.takeRpgResetToken(request.token);
            if (payer == null || payer.id != client.accountId) {
                return;
            }
            tree.reset();
            send(client, net.ixvevel.BlobPacket.encode(new PacketOutputStream(), 0, skills.BlobFlag.NONE, new byte[0], true, true));
            return;
        }
        skills.Skill skill = request.skill >= 0 && request.skill < skills.BlobFlag.VALUES.length
                ? skills.Skill.fromType(skills.BlobFlag.VALUES[request.skill]) : null;
        if (skill == null || !tree.isAvailable(skill)) {
            return;
        }
        tree.unlocked.add(skill);
        send(client, net.ixvevel.BlobPacket.encode(new PacketOutputStream(), 0, skill.blobFlag, new byte[0], true, false));
    }

    /**
     * A player that spawned in the RPG room gets its level each second, as world-frame instruction 55
     * (ByteIntFloatPacket): the level its skill tree's points (its account's XP) give, and the progress
     * to the next level (0..1).
     */
    void sendSkillLevel(Client client) {
        if (feed == null || accounts == null || client.room == null || client.room.mode != GameMode.RPG || client.spawn == null) {
            return;
        }
        skills.SkillTree tree = client.skills;
        synchronized (accounts) {
            AccountService.Account account = accounts.accounts.get(client.accountId);
            tree.points = account == null ? 0 : account.xp;
        }
        int level = app.game.MathUtil.toLevel(tree.points);
        long start = app.game.MathUtil.requiredXpForLevel(level);
        float progress = (float) (tree.points - start) / (app.game.MathUtil.requiredXpForLevel(level + 1) - start);
        client.instructions.add(new codec.instruction.ByteIntFloatPacket(level, progress));
    }

    /** The connection of a signed-in account, null when it has none. */
    Client connected(int accountId) {
        Client found = null;
        for (Client other : clients.values()) {
            if (other.accepted && other.accountId == accountId && accountId > 0) {
                found = other;
            }
        }
        return found;
    }

    /** The waiting invitation or challenge from the one client or to the other (null matches any). */
    static Invitation waiting(List<Invitation> list, Client from, Client to) {
        for (Invitation invitation : list) {
            if ((from == null || invitation.from == from) && (to == null || invitation.to == to)) {
                return invitation;
            }
        }
        return null;
    }

    /** Type 95 in the layout RegionInfoPacket reads: the RelationState.ERROR_VALUES code, then a player's name and account. */
    void sendInvitationState(Client client, int code, String name, int accountId) throws IOException {
        PacketOutputStream out = new PacketOutputStream();
        Packet.reg(out, (byte) 95);
        out.writeByte(code);
        out.writeUTF(name);
        out.writeInt(accountId);
        send(client, out.buffer.toByteArray());
    }

    /**
     * A game invitation (95): one a sender and one a signed-in, connected player at a time; the inviter reads
     * it sent, the invited player gets it (code 1 with the inviter's account and name). Accepting tells the
     * inviter and seats the invited player in the inviter's room, rejecting tells the inviter.
     */
    void invitation(Client client, int code, int accountId) throws IOException {
        if (code == INVITE_REQUESTING) {
            Client target = connected(accountId);
            if (target == null || target == client) {
                sendInvitationState(client, INVITE_NOT_FOUND, "", accountId);
            } else if (waiting(invitations, client, null) != null) {
                sendInvitationState(client, INVITE_PENDING_FOR_SENDER, target.name, target.accountId);
            } else if (waiting(invitations, null, target) != null) {
                sendInvitationState(client, INVITE_PENDING_FOR_TARGET, target.name, target.accountId);
            } else {
                invitations.add(new Invitation(client, target, System.currentTimeMillis() + invitationMillis));
                sendInvitationState(client, INVITE_SENT, target.name, target.accountId);
                sendInvitationState(target, INVITE_REQUESTING, client.name, client.accountId);
            }
            return;
        }
        Invitation invitation = waiting(invitations, null, client);
        if (invitation == null) {
            sendInvitationState(client, INVITE_UNKNOWN, "", -1);
            return;
        }
        invitations.remove(invitation);
        Client inviter = invitation.from;
        if (code == INVITE_REJECTED) {
            sendInvitationState(inviter, INVITE_REJECTED, client.name, client.accountId);
        } else if (code == INVITE_ACCEPTED && (!clients.containsValue(inviter) || inviter.room == null)) {
            sendInvitationState(client, INVITE_NOT_FOUND, inviter.name, inviter.accountId);
        } else if (code == INVITE_ACCEPTED) {
            sendInvitationState(inviter, INVITE_ACCEPTED, client.name, client.accountId);
            if (inviter.room.chatLobby) {
                joinLobby(client, inviter.room.name);
            } else {
                join(client, inviter.room.id, inviter.room.name);
            }
        }
    }

    /** Type 77 in the layout OptionalNameMessage reads: a name follows, the challenge state, a player's name and account, an int. */
    void sendChallengeState(Client client, int code, String name, int accountId) throws IOException {
        PacketOutputStream out = new PacketOutputStream();
        Packet.reg(out, (byte) 77);
        out.writeBoolean(true);
        out.writeByte(code);
        out.writeUTF(name);
        out.writeInt(accountId);
        out.writeInt(0);
        send(client, out.buffer.toByteArray());
    }

    /**
     * A 1v1 challenge (76): one a challenger and one a challenged player at a time; the challenger reads it
     * sent, the challenged player gets it as 76 in the layout LoginPacket reads (its own account, the
     * challenger's account and name, the options). Accepting puts both in a 1v1 game of the options
     * (Ultra plays FFA_ULTRA, as the 1v1 arena does, else FFA); declining tells the challenger.
     */
    void challenge(Client client, int code, int accountId, boolean mayhem, int split, boolean ultra, boolean pure) throws IOException {
        if (code == 1) {
            Client target = connected(accountId);
            if (target == null || target == client) {
                sendChallengeState(client, CHALLENGE_NOT_SIGNED_IN, "", accountId);
            } else if (waiting(challenges, client, null) != null) {
                sendChallengeState(client, CHALLENGE_PENDING_FOR_SENDER, target.name, target.accountId);
            } else if (waiting(challenges, null, target) != null) {
                sendChallengeState(client, CHALLENGE_PENDING_FOR_TARGET, target.name, target.accountId);
            } else {
                Invitation challenge = new Invitation(client, target, System.currentTimeMillis() + invitationMillis);
                challenge.mayhem = mayhem;
                challenge.ultra = ultra;
                challenges.add(challenge);
                sendChallengeState(client, CHALLENGE_SENT, target.name, target.accountId);
                PacketOutputStream out = new PacketOutputStream();
                Packet.reg(out, (byte) 76);
                out.writeByte(1);
                out.writeInt(target.accountId);
                out.writeInt(client.accountId);
                out.writeUTF(client.name);
                out.writeBoolean(mayhem);
                out.writeByte(split);
                out.writeInt(client.clientId);
                out.writeBoolean(ultra);
                out.writeBoolean(pure);
                send(target, out.buffer.toByteArray());
            }
            return;
        }
        Invitation challenge = waiting(challenges, null, client);
        if (challenge == null || challenge.from.accountId != accountId) {
            return;
        }
        challenges.remove(challenge);
        if (code == 3) {
            sendChallengeState(challenge.from, CHALLENGE_DECLINED, client.name, client.accountId);
        } else if (code == 2 && !clients.containsValue(challenge.from)) {
            sendChallengeState(client, CHALLENGE_NOT_SIGNED_IN, challenge.from.name, challenge.from.accountId);
        } else if (code == 2) {
            matchRoom("1v1", challenge.ultra ? GameMode.FFA_ULTRA : GameMode.FFA, challenge.mayhem,
                    Arrays.asList(challenge.from, client));
        }
    }

    /**
     * Invitations and challenges left unanswered expire: an invitation's players both get code 5 with the
     * inviter's account (the inviter reads its own as its invitation expired, the invited player's notice
     * goes), a challenge's both get code 1 with the challenged account (the challenger reads it expired,
     * the challenged player's notice goes).
     */
    void expireInvitations(long now) throws IOException {
        for (Invitation invitation : new ArrayList<>(invitations)) {
            if (now >= invitation.expires) {
                invitations.remove(invitation);
                sendInvitationState(invitation.from, INVITE_EXPIRED, invitation.from.name, invitation.from.accountId);
                sendInvitationState(invitation.to, INVITE_EXPIRED, invitation.from.name, invitation.from.accountId);
            }
        }
        for (Invitation challenge : new ArrayList<>(challenges)) {
            if (now >= challenge.expires) {
                challenges.remove(challenge);
                sendChallengeState(challenge.from, CHALLENGE_EXPIRED, challenge.to.name, challenge.to.accountId);
                sendChallengeState(challenge.to, CHALLENGE_EXPIRED, challenge.to.name, challenge.to.accountId);
            }
        }
    }

    /** The chat group a client is in, null for none; members whose connection ended are dropped first. */
    List<Client> chatGroupOf(Client client) {
        List<Client> found = null;
        for (java.util.Iterator<List<Client>> groups = chatGroups.values().iterator(); groups.hasNext(); ) {
            List<Client> members = groups.next();
            members.removeIf(member -> clients.get(member.address) != member);
            if (members.isEmpty()) {
                groups.remove();
            } else if (members.contains(client)) {
                found = members;
            }
        }
        return found;
    }

    /** Takes a client out of its chat group; the members left get its leave (103, type 2), an empty group goes. */
    void quitChatGroup(Client client) throws IOException {
        List<Client> members = chatGroupOf(client);
        if (members == null) {
            return;
        }
        members.remove(client);
        int groupId = -1;
        for (Map.Entry<Integer, List<Client>> group : chatGroups.entrySet()) {
            if (group.getValue() == members) {
                groupId = group.getKey();
            }
        }
        if (members.isEmpty()) {
            chatGroups.remove(groupId);
        }
        byte[] event = chatGroupEvent(groupId, client, 2);
        for (Client member : members) {
            send(member, event);
        }
    }

    /**
     * Type 59 in the layout SocialResultPacket reads: a long, the result (group.GroupResult code: 1
     * made, 2 joined, 4 full, 5 not found, 6 left), the group's id, and for a join its members
     * (account id, name).
     */
    byte[] chatGroupResult(int code, int groupId, List<Client> members) throws IOException {
        PacketOutputStream out = new PacketOutputStream();
        Packet.reg(out, (byte) 59);
        out.writeLong(System.currentTimeMillis());
        out.writeByte(code);
        out.writeInt(groupId);
        if (code == 2) {
            out.writeByte(members.size());
            for (Client member : members) {
                out.writeInt(member.accountId);
                out.writeUTF(member.name);
            }
        }
        return out.buffer.toByteArray();
    }

    /** Type 103 in the layout PlayerInfoPacket reads: the group, the member's name, what happened (1 joined, 2 left), two bytes. */
    byte[] chatGroupEvent(int groupId, Client member, int what) throws IOException {
        PacketOutputStream out = new PacketOutputStream();
        Packet.reg(out, (byte) 103);
        out.writeInt(groupId);
        out.writeUTF(member.name);
        out.writeByte(what);
        out.writeByte(0);
        out.writeByte(0);
        return out.buffer.toByteArray();
    }

    /** A new chat group with its maker in it; its id (which the join dialog takes as a short) comes back with 59 code 1. */
    void createChatGroup(Client client) throws IOException {
        quitChatGroup(client);
        int groupId = nextChatGroupId++;
        List<Client> members = new ArrayList<>();
        members.add(client);
        chatGroups.put(groupId, members);
        send(client, chatGroupResult(1, groupId, null));
    }

    /**
     * Joins a chat group by id: 5 when none has it, 4 when it holds as many members as its list
     * (a signed byte) can carry, else 2 and the members to the joiner and its join (103) to the others.
     */
    void joinChatGroup(Client client, int groupId) throws IOException {
        List<Client> current = chatGroupOf(client);
        List<Client> members = chatGroups.get(groupId);
        if (members == null) {
            send(client, chatGroupResult(5, groupId, null));
            return;
        }
        if (members == current) {
            send(client, chatGroupResult(2, groupId, members));
            return;
        }
        if (members.size() >= Byte.MAX_VALUE) {
            send(client, chatGroupResult(4, groupId, null));
            return;
        }
        quitChatGroup(client);
        byte[] event = chatGroupEvent(groupId, client, 1);
        for (Client member : members) {
            send(member, event);
        }
        members.add(client);
        send(client, chatGroupResult(2, groupId, members));
    }

    /** Leaves the chat group: 59 code 6 to the leaver, its leave (103) to the others. */
    void leaveChatGroup(Client client, int groupId) throws IOException {
        List<Client> members = chatGroupOf(client);
        if (members == null || members != chatGroups.get(groupId)) {
            return;
        }
        quitChatGroup(client);
        send(client, chatGroupResult(6, groupId, null));
    }

    /**
     * A group line to the group's members, the sender included, as type 104 in the layout
     * ChatMessagePacket reads: a long, the sender's account, the group, the sender's name and
     * colours, the text, an int and the five flags.
     */
    void relayGroupLine(Client client, int groupId, String text) throws IOException {
        List<Client> members = chatGroupOf(client);
        if (members == null || members != chatGroups.get(groupId)) {
            return;
        }
        PacketOutputStream out = new PacketOutputStream();
        Packet.writeHeader((byte) 104, ++chatSequence, out);
        out.writeLong(System.currentTimeMillis());
        out.writeInt(client.accountId > 0 ? client.accountId : -1);
        out.writeInt(groupId);
        out.writeUTF(client.name);
        out.writeByte(client.nameColors.length);
        out.write(client.nameColors);
        out.writeUTF(text);
        out.writeInt(0);
        out.writeFlags(new boolean[5]);
        byte[] line = out.buffer.toByteArray();
        for (Client member : members) {
            send(member, line);
        }
    }

    /**
     * A clan line to the clan's connected members, the sender included, as type 25 in the layout
     * AliasInfoPacket reads: the sender's name, the text, its account, the time, its name colours,
     * a font and the five flags. A member the clan muted sends none until the mute ends.
     */
    void relayClanLine(Client client, String text) throws IOException {
        if (accounts == null) {
            return;
        }
        List<Client> members = new ArrayList<>();
        synchronized (accounts) {
            AccountService.Account account = accounts.accounts.get(client.accountId);
            if (account == null || account.clan == null
                    || clanMutes.getOrDefault(account.id, 0L) > System.currentTimeMillis()) {
                return;
            }
            for (Client other : clients.values()) {
                AccountService.Account member = accounts.accounts.get(other.accountId);
                if (other.accepted && member != null && member.clan == account.clan) {
                    members.add(other);
                }
            }
        }
        PacketOutputStream out = new PacketOutputStream();
        Packet.writeHeader((byte) 25, ++chatSequence, out);
        out.writeUTF(client.name);
        out.writeUTF(text);
        out.writeInt(client.accountId);
        out.writeLong(System.currentTimeMillis());
        out.writeByte(client.nameColors.length);
        out.write(client.nameColors);
        out.writeByte(0);
        out.writeFlags(new boolean[5]);
        byte[] line = out.buffer.toByteArray();
        for (Client member : members) {
            send(member, line);
        }
    }

    /**
     * "!mute id minutes" (-1 minutes unmutes): a clan member whose role offers the clan mute (ChatFragment:
     * LEADER or DIAMOND) mutes a member of its clan's lines for those minutes.
     */
    void clanMute(Client client, String command) {
        String[] words = command.split(" ");
        int targetId;
        int minutes;
        try {
            targetId = Integer.parseInt(words[1]);
            minutes = Integer.parseInt(words[2]);
        } catch (RuntimeException e) {
            return;
        }
        if (accounts == null) {
            return;
        }
        synchronized (accounts) {
            AccountService.Account muter = accounts.accounts.get(client.accountId);
            AccountService.Account target = accounts.accounts.get(targetId);
            if (muter == null || target == null || muter.clan == null || target.clan != muter.clan
                    || !muter.clanRole.equals("LEADER") && !muter.clanRole.equals("DIAMOND")) {
                return;
            }
            if (minutes < 0) {
                clanMutes.remove(targetId);
            } else {
                clanMutes.put(targetId, System.currentTimeMillis() + minutes * 60_000L);
            }
        }
    }

    /**
     * Type 9 in the layout AccountPacket reads: sender name, text, role, sender's account id (a
     * guest's -1), time, name colours.
     */
    void relayChat(Client client, String text) throws IOException {
        if (client.room == null) {
            return;
        }
        PacketOutputStream out = new PacketOutputStream();
        Packet.writeHeader((byte) 9, ++chatSequence, out);
        out.writeUTF(client.name);
        out.writeUTF(text);
        out.writeByte(0);
        out.writeInt(client.accountId > 0 ? client.accountId : -1);
        out.writeLong(System.currentTimeMillis());
        out.writeByte(client.nameColors.length);
        out.write(client.nameColors);
        out.writeInt(0);
        out.writeFlags(new boolean[] {false, false, false, false, false});
        byte[] data = out.buffer.toByteArray();
        for (Client other : client.room.players) {
            send(other, data);
        }
    }

    /**
     * Every 100 ms: drop silent clients and send each game room its world frames; every 2 s the
     * room list and the chat lobbies' rosters.
     */
    synchronized void tick() {
        try {
            long now = System.currentTimeMillis();
            for (Client client : new ArrayList<>(clients.values())) {
                if (now - client.lastSeen > timeoutMillis) {
                    leave(client);
                    clients.remove(client.address);
                }
            }
            expireInvitations(now);
            for (Client client : clients.values()) {
                if (client.acceptPending) {
                    client.acceptPending = false;
                    send(client, accept(client));
                }
            }
            for (Room room : rooms.values()) {
                room.tick++;
                if (feed != null && !room.players.isEmpty() && !room.chatLobby) {
                    for (Client client : room.players) {
                        for (byte[] frame : feed.frames(room, client)) {
                            send(client, frame);
                        }
                    }
                }
            }
            // Every second each game room's players get its frame summary: who plays in which slot.
            for (Room room : rooms.values()) {
                if (room.tick % 10 == 0 && !room.chatLobby && !room.players.isEmpty()) {
                    byte[] summary = frameSummary(room);
                    for (Client client : room.players) {
                        send(client, summary);
                        sendSkillLevel(client);
                    }
                }
            }
            // Every 2 s each player in the lobby gets its room list again, and each chat lobby its
            // roster; with the game rooms' frames they keep the clients' receive watchdogs fed.
            if (++ticks % 20 == 0) {
                for (Room room : rooms.values()) {
                    if (room.chatLobby) {
                        sendRoster(room);
                    }
                }
                for (Client client : clients.values()) {
                    if (client.accepted && client.room == null) {
                        send(client, roomList(client));
                    }
                    // The tourney and battle-royale screens ask for nothing: their state comes here.
                    if (client.accepted) {
                        send(client, tourney(client));
                        send(client, royale(client));
                    }
                    sendQuest(client);
                }
            }
        } catch (Exception e) {
            // The next tick tries again.
        }
    }

    /** The signed-in account behind a client, null for a guest or without an account service. */
    AccountService.Account account(Client client) {
        if (accounts == null) {
            return null;
        }
        synchronized (accounts) {
            return accounts.accounts.get(client.accountId);
        }
    }

    /** Takes cost plasma from the client's account (a negative cost refunds); false if it has too little. */
    boolean pay(Client client, int cost) {
        AccountService.Account account = account(client);
        if (account == null) {
            return true;
        }
        synchronized (accounts) {
            if (account.plasma < cost) {
                return false;
            }
            account.plasma -= cost;
            return true;
        }
    }

    static <T> List<T> page(List<T> list, int offset, int count) {
        return list.subList(Math.min(Math.max(offset, 0), list.size()), Math.min(Math.max(offset, 0) + count, list.size()));
    }

    /**
     * Arena entry: a practice game starts at once; otherwise the entry cost is paid and the client
     * searches until another client searches in the same mode and mayhem, and the two play.
     */
    void enterArena(Client client, int mode, int mayhem, boolean practice) throws IOException {
        // No arena mode (0, the own entry's ✕ in the list) ends the search and pays its cost back.
        if (mode == 0) {
            if (client.arenaState == ARENA_SEARCHING) {
                pay(client, -AccountService.arenaEntryCost(client.arenaMode));
                client.arenaState = ARENA_NONE;
            }
            send(client, arenaState(client));
            send(client, arenaList(client, 0, 10));
            return;
        }
        if (client.arenaState == ARENA_SEARCHING || client.arenaState == ARENA_PLAYING) {
            send(client, arenaState(client));
            return;
        }
        client.arenaMode = mode;
        client.arenaMayhem = mayhem;
        if (practice) {
            startArena(Arrays.asList(client));
            return;
        }
        if (!pay(client, AccountService.arenaEntryCost(mode))) {
            send(client, arenaState(client));
            return;
        }
        Client opponent = null;
        for (Client other : clients.values()) {
            // Mayhem 0 no, 1 yes, 2 either (the entry screen's No, Yes, Both).
            if (opponent == null && other != client && other.arenaState == ARENA_SEARCHING && other.arenaMode == mode
                    && (other.arenaMayhem == mayhem || other.arenaMayhem == 2 || mayhem == 2)) {
                opponent = other;
            }
        }
        client.arenaState = ARENA_SEARCHING;
        client.arenaSearch = nextRoomId++;
        send(client, arenaState(client));
        if (opponent != null) {
            startArena(Arrays.asList(opponent, client));
        }
    }

    /** A match's game (arena, team arena, clan war): a room of its own, unlisted, that the players join (41) as any room. */
    Room matchRoom(String kind, GameMode mode, boolean mayhem, List<Client> players) throws IOException {
        int id = nextRoomId++;
        Room game = new Room(id, unusedName(kind + " " + id), mode, players.size());
        game.madeByPlayer = true;
        game.hidden = true;
        game.mayhem = mayhem;
        rooms.put(id, game);
        for (Client player : players) {
            join(player, id, game.name);
        }
        return game;
    }

    /** An arena game of the players. */
    void startArena(List<Client> players) throws IOException {
        Room game = matchRoom("Arena", players.get(0).arenaMode == 3 ? GameMode.FFA_ULTRA : GameMode.FFA,
                players.stream().anyMatch(player -> player.arenaMayhem == 1), players);
        for (Client player : players) {
            player.arenaGame = game;
            player.arenaState = ARENA_PLAYING;
            send(player, arenaState(player));
        }
    }

    /** The arena game id of a client's 21 and entry (ArenaAdapter's own entry is the one of its id): its game's, its search's own, else -1. */
    static int arenaId(Client client) {
        return client.arenaGame != null ? client.arenaGame.id : client.arenaState == ARENA_SEARCHING ? client.arenaSearch : -1;
    }

    /** Type 21 in the layout StatePacket reads: the client's arena game (-1 for none) and arena state. */
    byte[] arenaState(Client client) throws IOException {
        PacketOutputStream out = new PacketOutputStream();
        Packet.reg(out, (byte) 21);
        out.writeInt(arenaId(client));
        out.writeByte(client.arenaState);
        out.writeByte(0);
        return out.buffer.toByteArray();
    }

    /**
     * Type 51 in the layout EntryListPacket2 reads: the client's arena game, its arena state and
     * mayhem, then a page of the players searching or playing in the arena, with their arena game
     * (the one the client's rows spectate, its search's own id while searching; its own hide their SPECTATE), mode and mayhem.
     */
    byte[] arenaList(Client client, int offset, int count) throws IOException {
        List<Client> listed = new ArrayList<>();
        for (Client other : clients.values()) {
            if (other.arenaState == ARENA_SEARCHING || other.arenaState == ARENA_PLAYING) {
                listed.add(other);
            }
        }
        List<Client> shown = page(listed, offset, count);
        PacketOutputStream out = new PacketOutputStream();
        Packet.reg(out, (byte) 51);
        out.writeInt(arenaId(client));
        out.writeByte(client.arenaState << 1 | (client.arenaMayhem != 0 ? 1 : 0));
        out.writeByte(shown.size());
        for (Client other : shown) {
            out.writeUTF(other.name);
            out.writeByte(other.nameColors.length);
            out.write(other.nameColors);
            out.writeInt(arenaId(other));
            out.writeByte((other.arenaMode & 7) << 4 | (other.arenaMayhem != 0 ? 0x80 : 0));
            out.writeByte(0);
        }
        return out.buffer.toByteArray();
    }

    /** The client's team of that id, if the client's account belongs to it. */
    AccountService.Team teamOf(Client client, int teamId) {
        AccountService.Account account = account(client);
        if (account == null) {
            return null;
        }
        synchronized (accounts) {
            AccountService.Team team = accounts.teams.get(teamId);
            return team != null && team.members.containsKey(account) ? team : null;
        }
    }

    /**
     * Type 67 in the layout ListMessage reads: the client's selected team (name, id, state and
     * mayhem), then a page of the teams searching (the client's own search is its header) or playing a game not the client's, with mayhem and size.
     */
    byte[] teamArenaList(Client client, int offset, int count) throws IOException {
        List<AccountService.Team> listed = new ArrayList<>();
        for (Client other : clients.values()) {
            AccountService.Team team = other.teamState == TEAM_SEARCHING || other.teamGame != null
                    && other.teamGame != client.teamGame ? teamOf(other, other.teamId) : null;
            if (team != null && other != client && !listed.contains(team)) {
                listed.add(team);
            }
        }
        AccountService.Team mine = teamOf(client, client.teamId);
        PacketOutputStream out = new PacketOutputStream();
        Packet.reg(out, (byte) 67);
        out.writeUTF(mine == null ? "" : mine.name);
        out.writeInt(mine == null ? -1 : mine.id);
        out.writeByte((mine == null ? TEAM_NONE : client.teamState) | (mine != null && mine.mayhem ? 8 : 0));
        List<AccountService.Team> shown = page(listed, offset, count);
        out.writeByte(shown.size());
        for (AccountService.Team team : shown) {
            out.writeUTF(team.name);
            out.writeInt(team.id);
            out.writeByte((team.mayhem ? 1 : 0) | ("THREE_V_THREE".equals(team.size) ? 2 : 0));
            out.writeByte(0);
        }
        return out.buffer.toByteArray();
    }

    /**
     * A team that searches meets another team of its size and mayhem that searches: the players
     * who entered them play one team-arena game.
     */
    void matchTeams(Client client) throws IOException {
        AccountService.Team mine = teamOf(client, client.teamId);
        for (Client other : clients.values()) {
            AccountService.Team theirs = other.teamState == TEAM_SEARCHING ? teamOf(other, other.teamId) : null;
            if (mine != null && theirs != null && theirs != mine && theirs.size.equals(mine.size) && theirs.mayhem == mine.mayhem) {
                List<Client> players = Arrays.asList(other, client);
                Room game = matchRoom("Team arena", GameMode.FFA, mine.mayhem, players);
                game.teamArena = true;
                for (Client player : players) {
                    player.teamGame = game;
                    player.teamState = TEAM_PLAYING;
                }
                send(other, teamArenaList(other, 0, 10));
                return;
            }
        }
    }

    /** The last player of a team to leave its team-arena game gives the game to the team still in it. */
    void leaveTeamGame(Client client) {
        Room game = client.teamGame;
        client.teamGame = null;
        client.teamState = TEAM_DONE;
        Client winner = null;
        for (Client other : game.players) {
            if (other.teamGame == game && other.teamId == client.teamId) {
                return;
            }
            winner = other.teamGame == game ? other : winner;
        }
        game.over = true;
        if (winner != null && accounts != null) {
            accounts.finishTeamArena(winner.teamId, client.teamId);
        }
        for (Client other : game.players) {
            if (other.teamGame == game) {
                other.teamGame = null;
                other.teamState = TEAM_DONE;
            }
        }
    }

    /**
     * A clan war that searches meets another clan's war of its size, mode and mayhem that
     * searches: both teams play one game.
     */
    void matchClanWars(ClanWar war) throws IOException {
        for (ClanWar other : clanWars.values()) {
            if (other != war && other.state == WAR_SEARCHING && other.clanId != war.clanId && other.size == war.size
                    && other.mode == war.mode && other.mayhem == war.mayhem) {
                List<Client> players = new ArrayList<>(other.members);
                players.addAll(war.members);
                Room game = matchRoom("Clan war", GameMode.FFA, war.mayhem, players);
                war.game = other.game = game;
                war.opponent = other;
                other.opponent = war;
                war.state = other.state = WAR_PLAYING;
                return;
            }
        }
    }

    /** The last member of a clan to leave its clan war's game gives the war to the other clan; both wars end. */
    void leaveClanWar(Client client) {
        ClanWar war = client.clanWar;
        war.members.remove(client);
        client.clanWar = null;
        if (!war.members.isEmpty()) {
            return;
        }
        if (accounts != null) {
            accounts.finishClanWar(war.opponent.clanId, war.clanId, app.game.model.GameMode.SIZES[war.size].label,
                    app.game.model.GameMode.MODES[war.mode].label, war.mayhem);
        }
        for (Client member : war.opponent.members) {
            member.clanWar = null;
        }
        clanWars.remove(war.id);
        clanWars.remove(war.opponent.id);
    }

    /** Players a clan war of this size index takes from each clan (3, 5, 8, 2). */
    static int clanWarTeam(int size) {
        return size == 0 ? 3 : size == 1 ? 5 : size == 2 ? 8 : 2;
    }

    /**
     * A clan leader starts a clan war (action 4) that forms until its clan has a team, then
     * searches; members of that clan join it (action 2). A player is in one clan war at a time.
     */
    void clanWarAction(Client client, int action, int mode, int size, int warId, boolean mayhem, boolean hidden)
            throws IOException {
        AccountService.Account account = account(client);
        AccountService.Clan clan = account == null ? null : account.clan;
        if (clan == null || client.clanWar != null) {
            return;
        }
        ClanWar war;
        if (action == 4 && "LEADER".equals(account.clanRole)) {
            war = new ClanWar();
            war.id = nextClanWarId++;
            war.clanId = clan.id;
            war.clanName = clan.name;
            war.clanColors = clan.colors;
            war.mode = mode & 15;
            war.size = Math.max(0, Math.min(size, 3));
            war.mayhem = mayhem;
            war.hidden = hidden;
            clanWars.put(war.id, war);
        } else if (action == 2) {
            war = clanWars.get(warId);
            // The seats picked mates hold are theirs.
            if (war == null || war.clanId != clan.id || war.members.size() >= clanWarTeam(war.size)
                    || !war.invitees.contains(account.id) && war.members.size() + war.invitees.size() >= clanWarTeam(war.size)) {
                return;
            }
            war.invitees.remove((Integer) account.id);
        } else {
            return;
        }
        war.members.add(client);
        client.clanWar = war;
        if (war.members.size() >= clanWarTeam(war.size)) {
            war.state = WAR_SEARCHING;
            war.invitees.clear();
            matchClanWars(war);
        }
    }

    /**
     * The starter of a forming clan war picks a mate of its clan for a seat (5), listed as invited
     * until it joins, or takes an invited or joined mate out (6); a player of a forming or searching
     * war takes oneself out (6), and the last one out ends the war. The clan's players get the
     * clan-war list (18) again, where the mate's JOIN shows.
     */
    void clanWarMate(Client client, int action, int mate) throws IOException {
        ClanWar war = client.clanWar;
        boolean self = action == 6 && mate == client.accountId;
        if (war == null || war.state > WAR_SEARCHING || !self && (war.members.get(0) != client || war.state != 1 || mate == client.accountId)) {
            return;
        }
        if (action == 5) {
            AccountService.Account invited;
            synchronized (accounts) {
                invited = accounts.accounts.get(mate);
            }
            boolean member = war.members.stream().anyMatch(other -> other.accountId == mate);
            if (invited == null || invited.clan == null || invited.clan.id != war.clanId || member || war.invitees.contains(mate)
                    || war.members.size() + war.invitees.size() >= clanWarTeam(war.size)) {
                return;
            }
            war.invitees.add(mate);
        } else if (!war.invitees.remove((Integer) mate)) {
            Client member = null;
            for (Client other : war.members) {
                member = other.accountId == mate ? other : member;
            }
            if (member == null) {
                return;
            }
            war.members.remove(member);
            member.clanWar = null;
            war.state = 1;
            if (war.members.isEmpty()) {
                clanWars.remove(war.id);
            }
        }
        for (Client other : clients.values()) {
            AccountService.Account account = account(other);
            if (other.accepted && account != null && account.clan != null && account.clan.id == war.clanId) {
                send(other, clanWarList(other, 0, 10));
            }
        }
    }

    /**
     * Type 18 in the layout protocol.RoomListPacket reads: the client's clan war, a page of the
     * clan wars (hidden ones only to their own clan) and the members of the client's war.
     */
    byte[] clanWarList(Client client, int offset, int count) throws IOException {
        AccountService.Account account = account(client);
        int clanId = account == null || account.clan == null ? -1 : account.clan.id;
        List<ClanWar> listed = new ArrayList<>();
        for (ClanWar war : clanWars.values()) {
            if (!war.hidden || war.clanId == clanId) {
                listed.add(war);
            }
        }
        List<ClanWar> shown = page(listed, offset, count);
        PacketOutputStream out = new PacketOutputStream();
        Packet.reg(out, (byte) 18);
        out.writeInt(client.clanWar == null ? -1 : client.clanWar.id);
        out.writeByte(shown.size());
        for (ClanWar war : shown) {
            out.writeUTF(war.clanName);
            out.writeByte(war.clanColors.length);
            out.write(war.clanColors);
            out.writeInt(war.id);
            out.writeByte(war.members.size());
            out.writeByte(0);
            // State (bits 0-2), size (3-4), open to join (5); then mode (0-3) and mayhem (4).
            out.writeByte(war.state | war.size << 3 | 1 << 5);
            out.writeByte(war.mode | (war.mayhem ? 1 << 4 : 0));
        }
        if (client.clanWar != null && shown.contains(client.clanWar)) {
            // The players who joined (active), then the mates picked who have not yet.
            out.writeByte(client.clanWar.members.size() + client.clanWar.invitees.size());
            for (Client member : client.clanWar.members) {
                out.writeInt(member.accountId);
                out.writeUTF(member.name);
                out.writeBoolean(true);
            }
            for (int invitee : client.clanWar.invitees) {
                AccountService.Account invited;
                synchronized (accounts) {
                    invited = accounts.accounts.get(invitee);
                }
                out.writeInt(invitee);
                out.writeUTF(invited == null ? "" : invited.name);
                out.writeBoolean(false);
            }
        }
        return out.buffer.toByteArray();
    }

    List<Client> tourneyRegistrants(boolean mayhem, boolean teams) {
        List<Client> registered = new ArrayList<>();
        for (Client other : clients.values()) {
            if (other.tourneyRegistered && other.registeredMayhem == mayhem && other.registeredTeams == teams) {
                registered.add(other);
            }
        }
        return registered;
    }

    /** Registering (1) pays the tourney's fee into its prize pool; unregistering (2) refunds it. */
    void tourneyAction(Client client, int action) {
        if (action == 1 && !client.tourneyRegistered && pay(client, AccountService.tourneyPrice(client.tourneyTeams))) {
            client.tourneyRegistered = true;
            client.registeredMayhem = client.tourneyMayhem;
            client.registeredTeams = client.tourneyTeams;
        } else if (action == 2 && client.tourneyRegistered) {
            pay(client, -AccountService.tourneyPrice(client.registeredTeams));
            client.tourneyRegistered = false;
        }
    }

    /** The team of that account in the team tourney (mayhem or not), null in none. */
    TourneyTeam tourneyTeam(int accountId, boolean mayhem) {
        for (TourneyTeam team : tourneyTeams) {
            if (team.mayhem == mayhem && team.paid.containsKey(accountId)) {
                return team;
            }
        }
        return null;
    }

    /**
     * A team tourney: registering (1) pays the team fee for a team of the registrant and the
     * partner it picked (a friend or a clan mate), or as a free agent (-1) takes the open seat of
     * another free agent's team or opens one; unregistering (2) ends the team and refunds its fees.
     * The others looking at that tourney get its page again.
     */
    void teamTourneyAction(Client client, int action, int partner) throws IOException {
        boolean mayhem = client.tourneyMayhem;
        TourneyTeam team = tourneyTeam(client.accountId, mayhem);
        if (account(client) == null) {
            return;
        }
        if (action == 1 && team == null) {
            boolean known;
            synchronized (accounts) {
                known = accounts.accounts.containsKey(partner);
            }
            if (partner != -1 && (partner == client.accountId || !known || tourneyTeam(partner, mayhem) != null)) {
                return;
            }
            for (TourneyTeam open : tourneyTeams) {
                if (team == null && partner == -1 && open.freeAgents && open.mayhem == mayhem && open.paid.size() == 1) {
                    team = open;
                }
            }
            if (!pay(client, AccountService.tourneyPrice(true))) {
                return;
            }
            if (team == null) {
                team = new TourneyTeam();
                team.mayhem = mayhem;
                team.freeAgents = partner == -1;
                tourneyTeams.add(team);
            }
            team.paid.put(client.accountId, AccountService.tourneyPrice(true));
            if (partner != -1) {
                team.paid.put(partner, 0);
            }
        } else if (action == 2 && team != null) {
            tourneyTeams.remove(team);
            synchronized (accounts) {
                for (Map.Entry<Integer, Integer> fee : team.paid.entrySet()) {
                    AccountService.Account payer = accounts.accounts.get(fee.getKey());
                    if (payer != null) {
                        payer.plasma += fee.getValue();
                    }
                }
            }
        } else {
            return;
        }
        for (Client other : clients.values()) {
            if (other != client && other.accepted && other.tourneyTeams && other.tourneyMayhem == mayhem) {
                send(other, tourney(other));
            }
        }
    }

    /**
     * A royale duo forms when two players pick each other as partner (96): each gets 96 back
     * naming the other, which shows the game menu's partner check; a new pick leaves a formed duo,
     * whose other player gets -1.
     */
    void duoPartner(Client client, int partner) throws IOException {
        if (client.duoPartner == partner) {
            return;
        }
        for (Client other : clients.values()) {
            if (other.accountId > 0 && other.accountId == client.duoPartner && other.duoPartner == client.accountId) {
                send(other, ThreeIntPacket.encode(new PacketOutputStream(), 0, -1, -1, -1));
            }
        }
        client.duoPartner = partner;
        for (Client other : clients.values()) {
            if (other.accountId > 0 && other.accountId == partner && other.duoPartner == client.accountId) {
                send(client, ThreeIntPacket.encode(new PacketOutputStream(), 0, partner, -1, -1));
                send(other, ThreeIntPacket.encode(new PacketOutputStream(), 0, client.accountId, -1, -1));
            }
        }
    }

    /**
     * Type 85 in the layout SchemeListPacket reads, for the tourney the client looks at: open (1)
     * or registered (2), no round or start time yet, the registrants, no running tourney's prizes,
     * the prize pool of the fees paid (half, a quarter, and two eighths of it), and no matches.
     */
    byte[] tourney(Client client) throws IOException {
        boolean mayhem = client.tourneyMayhem;
        boolean teams = client.tourneyTeams;
        int registrants = tourneyRegistrants(mayhem, teams).size();
        boolean registered = client.tourneyRegistered && client.registeredMayhem == mayhem && client.registeredTeams == teams;
        int pool = registrants * AccountService.tourneyPrice(teams);
        if (teams) {
            // A team tourney counts its teams, and its pool is the fees they paid.
            registered = tourneyTeam(client.accountId, mayhem) != null;
            registrants = 0;
            pool = 0;
            for (TourneyTeam team : tourneyTeams) {
                if (team.mayhem == mayhem) {
                    registrants++;
                    pool += team.paid.values().stream().mapToInt(Integer::intValue).sum();
                }
            }
        }
        PacketOutputStream out = new PacketOutputStream();
        Packet.reg(out, (byte) 85);
        out.writeByte(registered ? 2 : 1);
        out.writeByte(-1);
        out.writeInt(-1);
        out.writeInt24(registrants);
        out.writeByte(0);
        out.writeByte(4);
        int rest = pool - pool / 2 - pool / 4;
        out.writeInt24(pool / 2);
        out.writeInt24(pool / 4);
        out.writeInt24(rest / 2);
        out.writeInt24(rest - rest / 2);
        out.writeByte(0);
        return out.buffer.toByteArray();
    }

    List<Client> royaleRegistrants() {
        List<Client> registered = new ArrayList<>();
        for (Client other : clients.values()) {
            if (other.royaleRegistered) {
                registered.add(other);
            }
        }
        return registered;
    }

    /**
     * Type 113 in the layout RosterPacket reads: the client's battle-royale state (1 open, 2
     * registered), the winner's prize, and the registered players.
     */
    byte[] royale(Client client) throws IOException {
        List<Client> registered = royaleRegistrants();
        PacketOutputStream out = new PacketOutputStream();
        Packet.reg(out, (byte) 113);
        out.writeByte(client.royaleRegistered ? 2 : 1);
        out.writeByte(Math.min(127, registered.size() * ROYALE_PRIZE_PER_PLAYER));
        out.writeShort(registered.size());
        out.writeByte(registered.size());
        for (Client player : registered) {
            out.writeInt(player.accountId);
            out.writeUTF(player.name);
        }
        return out.buffer.toByteArray();
    }

    /**
     * A clan's leader or diamond (who see SAVE) keeps the clan house's mode, split and walls; every
     * request is answered with the clan's settings as type 94 in the layout ClientSettingsPacket
     * reads: mode, split, an int it skips, walls.
     */
    void clanHouse(Client client, int mode, int split, int walls) throws IOException {
        AccountService.Account account = account(client);
        if (account == null || account.clan == null) {
            return;
        }
        AccountService.Clan clan = account.clan;
        PacketOutputStream out = new PacketOutputStream();
        Packet.reg(out, (byte) 94);
        synchronized (accounts) {
            if (mode >= 0 && mode < GameMode.values.length && ("LEADER".equals(account.clanRole) || "DIAMOND".equals(account.clanRole))) {
                clan.houseMode = mode;
                clan.houseSplit = Math.max(0, Math.min(split, 3));
                clan.houseWalls = Math.max(0, Math.min(walls, 7));
            }
            out.writeByte(clan.houseMode);
            out.writeByte(clan.houseSplit);
            out.writeInt(0);
            out.writeByte(clan.houseWalls);
        }
        send(client, out.buffer.toByteArray());
    }

    /**
     * Type 20 in the layout UnitConfigPacket reads: the room's name and id, a round timer, its
     * mode, and the lobby type, team count, flags and round the client built the room's world
     * with from the join (41), so that the world stays; the room's spectators, then each spawned
     * player's level and slot (no team); no scores, bots, disabled items, levels or prize.
     */
    byte[] frameSummary(Room room) throws IOException {
        List<Client> playing = new ArrayList<>();
        for (Client player : room.players) {
            if (player.spawn != null) {
                playing.add(player);
            }
        }
        // The round timer: above the 5..1 countdown where the room's world (its size as the client
        // sizes a tiny map, RoomSettings) allows, as a bigger one rebuilds the world; 0 ends the round,
        // as it does once the room's match is over.
        boolean fixedSize = room.mode.id == 21 || room.mode.id == 40;
        int size = fixedSize ? 15 : Math.min(room.capacity, app.game.GameLoop.stepFor((byte) 0, room.mode));
        // The map type the join (41) gave (the one those modes fix; the flags hold up to 3), and the
        // private bit: the mayhem flag the join gave.
        byte mapType = (byte) Math.min(3, fixedSize ? 1 : room.size);
        byte[] slots = new byte[playing.size()];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = (byte) playing.get(i).slot;
        }
        byte[] noTypes = {-1, -1, -1, -1, -1};
        return UnitConfigPacket.encode(new PacketOutputStream(), room.name, room.id, room.over ? 0 : Math.max(1, Math.min(6, size)), room.mode,
                mapType, room.mayhem, room.teamArena, room.players.size() - playing.size(), slots, noTypes, new int[5], 0, false, room.tick, (byte) 0);
    }
}
