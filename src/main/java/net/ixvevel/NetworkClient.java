/*
 * UDP client that connects to a host and port, keeps a set of profile settings, and wraps every
 * outgoing message in an envelope that repeats them. connect stores the settings, picks a non-zero
 * random client id, enters state TWO and starts a connect thread; handleMessage enters THREE when
 * the server's reply accepts the client and starts a one-second keep-alive, and otherwise
 * disconnects. Sockets are cached per host:port in handlers. State changes go through stateLock,
 * the timeout timer through timerLock and the keep-alive executor through sendLock. disconnect
 * undoes all of this and returns to ONE.
 */
package net.ixvevel;

import protocol.PacketOutputStream;

import java.util.Objects;

import app.game.Cell;
import app.game.GameSession;
import app.game.Kind;
import app.game.RelationState;
import app.game.ShopItem;
import app.game.TileState;
import app.game.TileType;
import app.game.Wave;
import app.nas.BackgroundTask;
import tasks.KeepAliveTask;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

public final class NetworkClient implements Transport {
    /**
     * Created in handleMessage and set to null by shutdownExecutor, both under sendLock.
     */
    public volatile ScheduledExecutorService pingExecutor;
    public BackgroundTask task;
    /**
     * Guards timeoutTimer in scheduleTimeout and cancelTimer.
     */
    public final Object timerLock;
    public final Object sendLock;
    public final Random random;

    public final PingStats stats;
    public String host;
    public volatile int port;
    /**
     * Receives messages queued by handleMessage and setState; connect replaces it with its
     * listener.
     */
    public volatile InvitesScreen session;
    public int clientId;
    /**
     * Set to 1313 on each connect and written as a short right after the wrapped message in
     * sendPacket.
     */
    public short protocolMagic;
    public boolean spectatorMode;
    public String nickname;
    public long idleSince;
    public RelationState relationState;
    public Kind relation;
    public byte variant;
    public byte[] behavior;
    public ShopItem format;
    public ShopItem decoration;
    public int idleTimeoutSeconds;
    public float paddleScale;
    public Cell currentMap;
    public int zone;
    public int roomId;
    public byte tier;
    public int seed;
    public int flag;
    public int match;
    public int delay;
    public int lobbyLevel;
    public String tag;
    public TileType tile;
    public Wave wave;
    public byte difficulty;
    public String code;
    public int rank;
    public int latency;
    public int score;
    public TileState obstacle;
    public byte[] extra;
    /**
     * Taken from connect's last argument and written after the 125 marker as the envelope's
     * leading int.
     */
    public int sequence;
    /**
     * Token bytes sent at the end of every envelope behind a short length; empty until connect
     * sets them, and kept by reference rather than copied.
     */
    public byte[] payload;
    /**
     * disconnect interrupts this thread, waits up to 100 ms for it, then clears the field.
     */
    public volatile Thread readerThread;
    /**
     * The one pending connect timeout; replaced by scheduleTimeout and cleared by cancelTimer.
     */
    public volatile Timer timeoutTimer;
    public int sequence2;
    public final Object stateLock;
    /**
     * ONE after construction and disconnect, TWO while an attempt runs, THREE once the server has
     * accepted; connect, send and handleMessage branch on it.
     */
    public volatile KindTag clientState;
    public volatile SocketHandler handler;
    /**
     * Set to 1 when connect begins an attempt.
     */
    public final AtomicInteger connectState;
    public int peerSlot;
    public int peerStamp;
    public long serverTimestamp;

    public final Object attemptLock;
    /**
     * Runs connectRunnable for the current attempt; disconnect interrupts and clears it.
     */
    public volatile Thread connectThread;
    public final androidx.fragment.app.e_2 connectRunnable;
    /**
     * Socket handlers keyed by "host:port"; the map is also the lock around opening and closing
     * them.
     */
    public final HashMap handlers;
    /**
     * System.nanoTime of the last reconnect attempt, used to allow at most one attempt per second.
     */
    public long lastAttemptNanos;

    /**
     * Cancels any pending timer, then under timerLock schedules a ViewTreeCaptureTask with code 0
     * to run once after 5000 ms on a new Timer.
     */
    public static void scheduleTimeout(NetworkClient client) {
        client.cancelTimer();
        synchronized (client.timerLock) {
            client.timeoutTimer = new Timer();
            client.timeoutTimer.schedule(new ViewTreeCaptureTask(client, 0), 5000L);
        }
    }

    /**
     * Starts in state ONE with client id 0, an empty token and no handler or threads; connect
     * later replaces session with its listener.
     */
    public NetworkClient(GameSession session) {
        new ArrayList<>();
        new ArrayList<>();
        new HashSet<>(Collections.singletonList(Byte.valueOf((byte) 20)));
        this.sendLock = new Object();
        this.timerLock = new Object();
        this.random = new Random();
        this.stats = new PingStats();
        this.sequence2 = 0;
        this.sequence = 0;
        this.task = null;
        this.idleSince = 0L;
        this.clientId = 0;
        this.payload = new byte[0];
        this.flag = 0;
        this.latency = 0;
        this.clientState = KindTag.ONE;
        this.stateLock = new Object();
        this.handlers = new HashMap<>();
        this.handler = null;
        this.readerThread = null;
        this.connectState = new AtomicInteger(0);
        this.attemptLock = new Object();
        this.lastAttemptNanos = 0L;
        this.connectRunnable = new androidx.fragment.app.e_2(this, 21);
        this.session = session;
    }

    /**
     * Acts on a reply only when its sequence equals this client's id and the state is still TWO;
     * anything else is dropped. A ZERO scale type means acceptance: the reply's values become
     * latency and flag, the timeout and any old keep-alive are stopped, a new keep-alive starts
     * and the state moves to THREE. The reply is queued to the session in both cases, and any
     * other scale type ends in disconnect(true).
     */
    public static void handleMessage(NetworkClient client, ScaleInfoPacket message) {

        if (message.sequence != client.clientId) {
            Level level = Level.INFO;
            String.format("Ignoring %s message for client %d.", Byte.valueOf(message.type), Integer.valueOf(message.sequence));
        } else {

            if (client.getState() == KindTag.TWO) {
                ModeFlag scaleType = message.scaleType;
                ModeFlag accepted = ModeFlag.ZERO;

                if (scaleType == accepted) {
                    client.latency = message.scaleY;
                    client.flag = message.scaleX;
                    client.cancelTimer();
                    // The old executor is shut down first, so the null check below starts a new
                    // one for this connection.
                    client.shutdownExecutor();
                    synchronized (client.sendLock) {
                        if (client.pingExecutor == null) {
                            client.pingExecutor = Executors.newSingleThreadScheduledExecutor();
                            // The keep-alive first runs 1000 ms after acceptance and then 1000 ms
                            // after each run ends.
                            client.pingExecutor.scheduleWithFixedDelay(new KeepAliveTask(client), 1000L, 1000L, TimeUnit.MILLISECONDS);
                        }
                    }

                    client.setState(KindTag.THREE, true);

                }

                client.session.enqueue(message);
                if (message.scaleType != accepted) {
                    client.disconnect(true);
                }
            }
        }

    }

    /**
     * Wraps data in an envelope and sends it: the 125 marker, the sequence int, a one-byte length
     * and the data, then each setting stored by connect in a fixed order, the current time in ms
     * and the token behind a short length. If any setting connect should have set is null the
     * write throws, finalData becomes null and requireNonNull throws NullPointerException, so
     * nothing is sent.
     */
    public static void sendPacket(NetworkClient client, byte[] data) {
        PacketOutputStream buffer = new PacketOutputStream();

        int clientId = client.clientId;
        int slots = client.idleTimeoutSeconds;
        int zone = client.zone;
        int roomId = client.roomId;

        RelationState relation = client.relationState;
        short protocolMagic = client.protocolMagic;
        boolean spectatorMode = client.spectatorMode;
        String nickname = client.nickname;

        Kind relationType = client.relation;
        byte variant = client.variant;
        byte[] behavior = client.behavior;
        ShopItem format = client.format;

        ShopItem decoration = client.decoration;
        float paddleScale = client.paddleScale;
        Cell currentMap = client.currentMap;

        int lobbyLevel = client.lobbyLevel;
        int delay = client.delay;
        byte tier = client.tier;

        int seed = client.seed;

        String tag = client.tag;
        TileType tile = client.tile;
        int stake = client.match;
        Wave wave = client.wave;
        byte difficulty = client.difficulty;
        String code = client.code;
        int countryCode = client.rank;
        int exp = client.score;

        TileState obstacle = client.obstacle;
        byte[] avatar = client.extra;
        byte[] token = client.payload;
        int version = client.sequence;

        byte[] finalData;

        try {
            buffer.clear();

            buffer.writeByte(125);
            buffer.writeInt(version);

            buffer.writeByte(data.length);
            buffer.write(data);
            buffer.writeShort(protocolMagic);
            buffer.writeInt(clientId);
            buffer.writeByte(slots);
            buffer.writeByte(zone);
            buffer.writeInt(roomId);
            buffer.writeByte(relation.code);
            buffer.writeBoolean(spectatorMode);
            buffer.writeShort(format.id);
            buffer.writeByte(currentMap.code);
            buffer.writeUTF(nickname);
            buffer.writeInt(lobbyLevel);
            buffer.writeByte(behavior.length);
            buffer.write(behavior);
            buffer.writeByte(tier);
            buffer.writeInt(seed);
            buffer.writeUTF(tag);
            buffer.writeByte(tile.typeId);
            buffer.writeInt(stake);
            buffer.writeByte(wave.code);
            buffer.writeByte(difficulty);
            buffer.writeUTF(code);
            buffer.writeInt(countryCode);
            buffer.writeInt(exp);
            buffer.writeByte(obstacle.id);
            buffer.writeByte(relationType.code);
            buffer.writeByte(avatar.length);
            buffer.write(avatar);
            buffer.writeByte(variant);
            buffer.writeShort(decoration.id);
            buffer.writeScaledShort(paddleScale, 60.0F);
            buffer.writeInt(delay);
            // Time is taken when the envelope is built, so every message carries its own send
            // time.
            buffer.writeLong(System.currentTimeMillis());
            buffer.writeShort(token.length);
            buffer.write(token);

            finalData = buffer.buffer.toByteArray();

        } catch (Exception e) {
            Level level = Level.SEVERE;
            e.toString();
            finalData = null;
        }
        Objects.requireNonNull(finalData);
        client.send(finalData);

    }

    /**
     * Sends a goodbye from TimestampPacket.encode first, because send refuses once the state has
     * left TWO or THREE, and the socket is still open. Then it stops the connect thread, the
     * timeout timer, the keep-alive and the background task, closes the socket and waits up to 100
     * ms for the reader thread. The state moves to ONE last; notifyServer only decides whether
     * setState queues a message to the session.
     */
    @Override
    public final synchronized void disconnect(boolean notifyServer) {
        this.send(TimestampPacket.encode(new PacketOutputStream(), this.flag, this.latency, this.clientId));
        if (this.connectThread != null) {
            this.connectThread.interrupt();
            this.connectThread = null;
        }

        this.cancelTimer();
        this.shutdownExecutor();

        try {
            BackgroundTask task = this.task;
            if (task != null) {
                task.flag = true;
            }
            this.closeSocket(this.handler);
            if (this.readerThread != null) {
                this.readerThread.interrupt();

                try {
                    this.readerThread.join(100L);
                } catch (Exception e1) {
                    Level level = Level.SEVERE;
                    e1.getMessage();
                }

                this.readerThread = null;
            }
        } catch (Exception e2) {
            Level level = Level.SEVERE;
            e2.toString();
        }

        this.setState(KindTag.ONE, notifyServer);
    }

    @Override
    public final void setMode(byte mode) {
        this.stats.recordDown(mode);
    }

    /**
     * Sends only in state TWO or THREE and only payloads of at most 1452 bytes, returning false
     * otherwise or when no handler exists. An IOException from the socket starts a throttled
     * reconnect and still returns false, so that payload is not sent.
     */
    @Override
    public final boolean send(byte[] payload) {
        if (this.clientState == KindTag.THREE || this.clientState == KindTag.TWO) {
            byte packetType = payload[0];
            if (payload.length > 1452) {
                Level level = Level.SEVERE;
                return false;
            }

            try {
                SocketHandler handler = this.handler;
                if (handler != null) {
                    DatagramPacket datagramPacket = new DatagramPacket(payload, payload.length);
                    handler.socket.send(datagramPacket);
                    return true;
                }
            } catch (IOException e1) {
                this.reconnect();
            } catch (Exception e3) {
                Level level = Level.SEVERE;
                e3.getMessage();
            }
        }
        return false;
    }

    @Override
    public final KindTag getState() {
        // Read under stateLock so it is ordered with changes made by setState.
        synchronized (this.stateLock) {
            return this.clientState;
        }
    }

    @Override
    public final int getPing() {
        return this.stats.score;
    }

    @Override
    public final int getClientId() {
        return this.clientId;
    }

    @Override
    public final int getLatency() {
        return this.latency;
    }

    @Override
    public final int getFlag() {
        return this.flag;
    }

    @Override
    public final long getTime() {
        // Average interval computed by PingStats from its recorded timestamps.
        return this.stats.averageInterval();
    }

    /**
     * In state THREE it first disconnects and starts over; in TWO an attempt is already running
     * and it returns true; any state other than ONE returns false. From ONE it stores every
     * setting used by sendPacket, copies behavior (payload and extra are kept by reference, so
     * callers must not change them afterwards), clears the ping stats, picks a client id, enters
     * TWO and starts connectThread.
     */
    public final synchronized boolean connect(String host, int port, InvitesScreen listener, int idleTimeoutSeconds,
            int zone, int roomId, RelationState relationState, boolean spectatorMode, String nickname, Kind relation,
            byte variant, byte[] behavior, ShopItem format, ShopItem decoration, float paddleScale, Cell currentMap,
            int lobbyLevel, int delay, byte tier, int seed, String tag, TileType tile, int match, Wave wave,
            byte difficulty, String code, int rank, int score, TileState obstacle, byte[] extra, byte[] payload,
            int sequence) {
        Level level = Level.WARNING;
        if (this.getState() == KindTag.THREE) {
            this.disconnect(true);
        }
        if (this.getState() == KindTag.TWO) {
            return true;
        } else if (this.getState() != KindTag.ONE) {
            this.getState().getClass();
            return false;
        } else {
            this.connectState.set(1);
            this.host = host;
            this.port = port;

            this.session = listener;

            this.protocolMagic = 1313;
            this.idleTimeoutSeconds = idleTimeoutSeconds;
            this.spectatorMode = spectatorMode;

            this.zone = zone;
            this.roomId = roomId;
            this.payload = payload;
            this.relationState = relationState;
            this.nickname = nickname;
            this.relation = relation;
            this.variant = variant;
            this.behavior = Arrays.copyOf(behavior, behavior.length);
            this.format = format;
            this.decoration = decoration;
            this.paddleScale = paddleScale;
            this.currentMap = currentMap;
            this.lobbyLevel = lobbyLevel;
            this.delay = delay;
            this.match = match;

            this.tier = tier;
            this.seed = seed;

            this.tag = tag;
            this.rank = rank;
            this.difficulty = difficulty;
            this.code = code;
            this.tile = tile;
            this.wave = wave;
            this.score = score;

            this.obstacle = obstacle;
            this.extra = extra;
            this.sequence = sequence;

            PingStats stats = this.stats;
            stats.lastTime = 0L;
            Arrays.fill(stats.intervals, 0L);
            Arrays.fill(stats.timestamps, 0L);

            // Redraws until non-zero, so the id never equals the 0 set by the constructor, which
            // handleMessage compares against reply sequences.
            do {

                this.clientId = this.random.nextInt();
            } while (this.clientId == 0);

            // TWO is set before the thread starts, so send and handleMessage already accept
            // traffic for this attempt.
            this.setState(KindTag.TWO, true);

            this.connectThread = new Thread(this.connectRunnable);
            this.connectThread.start();
            return true;
        }
    }

    /**
     * Changes state only when it differs, so repeating the current state queues nothing; a change
     * into ONE with notify set queues a TimestampPacket to the session.
     */
    public final void setState(KindTag newState, boolean notify) {
        synchronized (this.stateLock) {
            if (this.clientState != newState) {
                this.clientState = newState;
                if (newState == KindTag.ONE && notify) {

                    this.session.enqueue(new TimestampPacket());
                }
            }

        }
    }

    /**
     * Cancels and clears the timeout timer under timerLock, and does nothing when none is set.
     */
    public final void cancelTimer() {
        try {
            synchronized (this.timerLock) {
                if (this.timeoutTimer != null) {
                    this.timeoutTimer.cancel();
                    this.timeoutTimer = null;
                }

            }
        } catch (Exception e1) {
            Level level = Level.SEVERE;
        }

    }

    /**
     * shutdown stops further keep-alive runs without interrupting one in progress; the field is
     * cleared so handleMessage can create a new executor.
     */
    public final void shutdownExecutor() {
        try {
            synchronized (this.sendLock) {
                if (this.pingExecutor != null) {
                    this.pingExecutor.shutdown();
                    this.pingExecutor = null;
                }

            }
        } catch (Exception e1) {
            Level level = Level.SEVERE;
        }

    }

    /**
     * Allows one attempt per second: e.g. with the last attempt at time t, a call at t+0.4 s
     * returns false without touching the socket, while one at t+1.2 s goes ahead. The current
     * handler is closed, which marks it so openSocket builds a new socket for the same host and
     * port, and the new handler is stored; any exception returns false.
     */
    public final boolean reconnect() {
        synchronized (attemptLock) {
            long now = System.nanoTime();
            long oneSecondInNanos = 1_000_000_000L;

            if (now < lastAttemptNanos + oneSecondInNanos) {
                // Throttle: too soon for the next attempt
                return false;
            }

            // Recorded before the attempt, so a failed attempt also counts toward the one-second
            // wait.
            lastAttemptNanos = now;

            Level info = Level.INFO;

            try {
                // Close and reopen socket
                closeSocket(this.handler);
                String host = this.host;
                this.handler = openSocket(port, host);

                Objects.toString(this.handler);
                return true;

            } catch (Exception ex) {
                Level severe = Level.SEVERE;
                return false;
            }
        }
    }

    /**
     * Sets receiving before closing; openSocket treats a handler with receiving set as one to
     * replace. A null handler is ignored.
     */
    public final void closeSocket(SocketHandler handler) {
        if (handler == null) return;

        synchronized (this.handlers) {
            handler.receiving = true;
            handler.socket.close();
        }

    }

    /**
     * Returns the cached handler for host:port unless it is missing or has been closed, in which
     * case a new connected DatagramSocket with a 256 KiB receive buffer and a 64 KiB send buffer
     * replaces it in the cache. If setup fails, the new socket is closed and the exception is
     * rethrown, leaving the cache unchanged.
     */
    public final SocketHandler openSocket(int port, String host) throws SocketException, UnknownHostException {
        String key = host + ":" + port;
        SocketHandler handler;

        synchronized (this.handlers) {

            handler = (SocketHandler) this.handlers.get(key);

            if (handler == null || handler.receiving) {
                DatagramSocket socket = new DatagramSocket();
                try {
                    socket.setReuseAddress(true);
                    socket.setReceiveBufferSize(262144);
                    socket.setSendBufferSize(65536);

                    // Connecting fixes the remote address, which is why send can build datagrams
                    // without one.
                    socket.connect(InetAddress.getByName(host), port);
                } catch (Exception e) {
                    socket.close();
                    throw e;
                }
                handler = new SocketHandler(socket);
                this.handlers.put(key, handler);
                Level level = Level.WARNING;
            }
            Level level = Level.INFO;
        }
        return handler;

    }
}
