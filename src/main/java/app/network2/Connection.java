/*
 * Decodes raw packet byte arrays and routes each by its first byte, the type, to the GameRoom in
 * handler or the GameSession in gameHandler. Incoming peer packets are also mirrored to the
 * ConnectionBase in chatHandler. The Object fields are cast at use, so before routing methods run,
 * sink must hold a PingStats, sequence an AtomicInteger and the handlers those types. Of the two
 * constructors, only the AtomicInteger one sets sink and sequence that way. updateStats and type-1
 * packets write state and ping, and updateStats also tick, under this object's lock. Decoding
 * errors are caught and the packet is dropped.
 */
package app.network2;

import app.game.ClientInfo;
import app.game.GameRoom;
import app.game.GameSession;
import app.network.ConnectionBase;

import config.DefaultFactory;
import config.ReasonLock;

import java.util.Objects;

import net.ixvevel.BaseEntityPacket;
import net.ixvevel.IntPairMessage;
import net.ixvevel.KindTag;
import net.ixvevel.ModeFlag;
import net.ixvevel.Packet;
import net.ixvevel.Packet2;
import net.ixvevel.PacketListener;
import protocol.PacketOutputStream;
import net.ixvevel.PingPacket;
import net.ixvevel.PingStats;
import net.ixvevel.PlayerEntry;
import net.ixvevel.RawPacket;
import net.ixvevel.ScaleInfoPacket;
import net.ixvevel.Transport;

import schedule.DefaultScheduler;

import work.Logging;
import work.PoolThreadFactory;
import work.WorkerFactory;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

public final class Connection implements PacketListener, Transport {

    public int state;
    public int ping;
    public final Object sink;
    public final Object sequence;
    public int tick;
    public Object handler;
    public Object gameHandler;
    public Object chatHandler;

    /**
     * Sizes both pools at max(2, min(processors - 1, 4)) threads: 8 processors give 4, and 2
     * processors give 2. The two pools differ only in the flag passed to PoolThreadFactory.
     */
    public Connection(final ReasonLock reasonLock) {
        this.sequence = Executors.newFixedThreadPool(Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)), new PoolThreadFactory(false));
        this.sink = Executors.newFixedThreadPool(Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)), new PoolThreadFactory(true));
        String nameStatus = Logging.TAG;
        this.handler = new WorkerFactory();
        this.gameHandler = new DefaultFactory(13);
        this.chatHandler = new DefaultScheduler(3);
        this.state = 4;
        this.ping = Integer.MAX_VALUE;
        this.tick = 20;
    }

    /**
     * Starts every counter at 0 and leaves all three handlers null. Until they are assigned, send
     * returns false and onPacket routes nothing.
     */
    public Connection(AtomicInteger sessionId) {
        this.sink = new PingStats();
        this.handler = null;
        this.gameHandler = null;
        this.chatHandler = null;
        this.state = 0;
        this.ping = 0;
        this.tick = 0;
        this.sequence = sessionId;
    }

    @Override
    public synchronized void disconnect(boolean b) {
    }

    /**
     * Returns tick, which updateStats sets from the ping result's current value.
     */
    @Override
    public int getClientId() {
        return this.tick;
    }

    /**
     * Returns ping, which updateStats sets from total and a type-1 packet sets from scaleX.
     */
    @Override
    public int getFlag() {
        return this.ping;
    }

    /**
     * Returns state, which updateStats sets from sequence and a type-1 packet sets from scaleY.
     */
    @Override
    public int getLatency() {
        return this.state;
    }

    @Override
    public long getTime() {
        return ((PingStats) this.sink).averageInterval();
    }

    @Override
    public int getPing() {
        return ((PingStats) this.sink).score;
    }

    @Override
    public synchronized KindTag getState() {
        return KindTag.THREE;
    }

    /**
     * The bytes are decoded on the low path only when the peer's entityId equals the getLatency
     * value of the game session's transport. They go to chatHandler whenever it is set.
     */
    @Override
    public void onPacket(byte[] packetBytes, PlayerEntry peer) {
        GameSession gameSession = (GameSession) this.gameHandler;
        if (gameSession != null && peer.entityId == gameSession.transport.getLatency()) {
            this.processBytes(packetBytes, false);
        }
        ConnectionBase connectionBase = (ConnectionBase) this.chatHandler;
        if (connectionBase != null) {
            ((PacketListener) connectionBase).onPacket(packetBytes, peer);
        }
    }

    @Override
    public void setMode(byte latency) {
        ((PingStats) this.sink).recordDown(latency);
    }

    /**
     * Outgoing data is decoded here on the high path. With no room, nothing is processed and false
     * is returned.
     */
    @Override
    public boolean send(byte[] data) {
        if ((GameRoom) this.handler != null) {
            processBytes(data, true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes two consecutive numbers from sequence for entityId and index; for example 10 and 11,
     * leaving it at 12. The reply is built from the position fields after the room has handled the
     * packet. It is encoded as rootId, index, entityId and then decoded again on the high path.
     */
    public void handleChannelPacket(BaseEntityPacket packet) {
        ClientInfo payload = packet.itemData;
        AtomicInteger seq = (AtomicInteger) this.sequence;
        payload.position.entityId = seq.getAndIncrement();
        payload.position.index = seq.getAndIncrement();
        payload.position.rootId = packet.entityId;
        payload.position.version = packet.shortValue;
        ((GameRoom) this.handler).handlePacket(packet);
        int responseEntityId = payload.position.rootId;
        int senderEntityId = payload.position.index;
        int receiverEntityId = payload.position.entityId;
        byte[] responseBytes = IntPairMessage.encode(new PacketOutputStream(), responseEntityId, senderEntityId, receiverEntityId);
        this.processBytes(responseBytes, true);
    }

    /**
     * Synchronized so the three fields change together with respect to the other locked methods.
     * The same three values then go to the room as a PingPacket.
     */
    public synchronized void updateStats(IntPairMessage pingResult) {
        int newRtt = pingResult.sequence;
        int newMedianPing = pingResult.total;
        int newPingReplyFlag = pingResult.current;
        this.state = newRtt;
        this.ping = newMedianPing;
        this.tick = newPingReplyFlag;
        PingPacket pingUpdate = new PingPacket();
        pingUpdate.sequence = newRtt;
        pingUpdate.sequence5 = newMedianPing;
        pingUpdate.replyFlag = newPingReplyFlag;
        ((GameRoom) this.handler).handlePacket(pingUpdate);
    }

    /**
     * Applies the same routing as onPacket to each peer in order, so the bytes are decoded more
     * than once if several peers match the session.
     */
    public void processBatch(byte[] packetBytes, LinkedHashSet<PlayerEntry> peers) {
        Iterator peerIterator = peers.iterator();

        while (peerIterator.hasNext()) {
            PlayerEntry peer = (PlayerEntry) peerIterator.next();
            GameSession gameSession = (GameSession) this.gameHandler;
            if (gameSession != null && peer.entityId == gameSession.transport.getLatency()) {
                this.processBytes(packetBytes, false);
            }

            ConnectionBase connectionBase = (ConnectionBase) this.chatHandler;
            if (connectionBase != null) {
                ((PacketListener) connectionBase).onPacket(packetBytes, peer);
            }
        }
    }

    /**
     * The whole body is inside a try, so an empty array, or one too short for its header, throws
     * and is dropped silently.
     */
    public void processBytes(byte[] packetBytes, boolean high) {
        try {
            int packetLength = packetBytes.length;
            byte packetType = packetBytes[0];

            // For type 22, the second byte is recorded in the PingStats before any routing, on
            // both paths.
            if (packetType == 22) {
                ((PingStats) this.sink).recordEvent(packetBytes[1]);
            }

            GameRoom room;
            // The high path takes only the listed types, and only when a room is set. Other types,
            // and every packet when handler is null, fall through to the session path below.
            if (high && (room = (GameRoom) this.handler) != null) {
                switch (packetType) {
                    case -119:
                    case -115:
                    case 2:
                    case 4:
                    case 6:
                    case 7:
                    case 8:
                    case 10:
                    case 16:
                    case 40:
                    case 43:
                    case 55:
                    case 56:
                    case 91:
                    case 96:
                    case 97:
                    case 106:
                    case 118:
                    case 125: {
                        // Reads a big-endian 4-byte id from bytes 1 to 4, masking each byte to
                        // stop sign extension: 00 00 01 02 gives 258, and FF FF FF FE gives -2.
                        int targetId = packetBytes[1] << 24 & -16777216 | packetBytes[2] << 16 & 16711680 | packetBytes[3] << 8 & '\uff00' | packetBytes[4] & 255;
                        byte[] payload = new byte[packetLength - 5];
                        System.arraycopy(packetBytes, 5, payload, 0, payload.length);
                        Packet2 input;

                        // Of the types that reach this switch, only 6 is wrapped as a RawPacket.
                        if (packetType != 3 && packetType != 127 && packetType != 6 && packetType != 80) {
                            input = new Packet2(packetType, targetId, payload);
                        } else {
                            input = new RawPacket(packetType, targetId, payload);
                        }

                        // If create returns null, requireNonNull throws and the outer catch drops
                        // the packet.
                        Packet payloadPacket = Packet.create(packetType);

                        Objects.requireNonNull(payloadPacket);
                        try {
                            byte type = payloadPacket.type;
                            // Types 42, 43 and 6 use readLegacy; a read error drops the packet.
                            if (type != 42 && type != 43 && type != 6) {
                                payloadPacket.read(input);
                            } else {
                                payloadPacket.readLegacy(input);
                            }
                        } catch (Exception ex) {
                            Level level = Level.SEVERE;
                            return;
                        }

                        // Type 6 goes through handleChannelPacket, which also sends a reply; every
                        // other type goes straight to the room.
                        if (payloadPacket.type == 6) {
                            this.handleChannelPacket((BaseEntityPacket) payloadPacket);
                            return;
                        }

                        room.handlePacket(payloadPacket);
                        return;
                    }
                    default:
                        break;
                }
            }

            // On the session path the listed types pass, and the default branch also lets 105 and
            // 109 through. Every other type is dropped.
            GameSession session = (GameSession) this.gameHandler;
            if (session != null) {
                ExecutorService executor = GameSession.WORKER_POOL;
                switch (packetType) {
                    case -119:
                    case -117:
                    case -115:
                    case 1:
                    case 7:
                    case 9:
                    case 11:
                    case 15:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 24:
                    case 25:
                    case 28:
                    case 30:
                    case 31:
                    case 32:
                    case 36:
                    case 41:
                    case 45:
                    case 46:
                    case 49:
                    case 50:
                    case 51:
                    case 59:
                    case 67:
                    case 70:
                    case 75:
                    case 76:
                    case 77:
                    case 81:
                    case 85:
                    case 89:
                    case 94:
                    case 95:
                    case 96:
                    case 102:
                    case 103:
                    case 104:
                    case 113:
                    case 114:
                        break;
                    default:
                        if (packetType != -119 && packetType != 22 && packetType != 96 && packetType != 105 && packetType != 109) {
                            return;
                        }
                }

                // Only some packet types carry a 4-byte id after the type byte.
                int payloadId = 0;
                int offset = 1;
                if (packetType == 11 || packetType == 81 || packetType == 15 || packetType == 1 || packetType == 8 || packetType == -119 || packetType == 104 || packetType == 105 || packetType == -115) {
                    payloadId = packetBytes[1] << 24 & -16777216 | packetBytes[2] << 16 & 16711680 | packetBytes[3] << 8 & '\uff00' | packetBytes[4] & 255;
                    offset = 5;
                }

                // A 9-byte type-7 array gives an 8-byte body and id 0, while a 9-byte type-11
                // array gives a 4-byte body.
                byte[] body = new byte[packetLength - offset];
                System.arraycopy(packetBytes, offset, body, 0, body.length);
                Packet2 packetInput = new Packet2(packetType, payloadId, body);

                try {
                    // Type 81 updates the stats. Type 1 is handled under this object's lock: a
                    // ZERO scale type stores scaleY and scaleX as state and ping, any other type
                    // resets the session first, and in both cases the packet is then queued. All
                    // other types go to onPacketReceived, and errors from any branch are
                    // swallowed.
                    if (packetType == 81) {
                        IntPairMessage pingResult = new IntPairMessage();
                        pingResult.read(packetInput);

                        this.updateStats(pingResult);
                    } else if (packetType == 1) {
                        ScaleInfoPacket reg = new ScaleInfoPacket();
                        reg.read(packetInput);

                        synchronized (this) {
                            if (reg.scaleType == ModeFlag.ZERO) {
                                this.state = reg.scaleY;
                                this.ping = reg.scaleX;
                            }

                            if (reg.scaleType != ModeFlag.ZERO) {
                                ((GameSession) this.gameHandler).reset(true);
                            }

                            ((GameSession) this.gameHandler).enqueue(reg);
                        }
                    } else {
                        session.onPacketReceived(packetInput);
                    }
                } catch (Exception ex) {
                    Level level = Level.SEVERE;
                }
            }
        } catch (Exception ex) {
            Level level = Level.SEVERE;
            ex.getMessage();
        }
    }
}
