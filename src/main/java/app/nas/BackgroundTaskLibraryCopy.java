package app.nas;
// The library code (GMA, Play Billing, Firebase, AppCompat internals) that was merged into BackgroundTask, kept here out of the build;
// BackgroundTask.java holds the game's own part.

import com.google.android.gms.internal.ads.bf0;
import com.google.android.gms.internal.ads.fb1;
import com.google.android.gms.internal.ads.g21;
import com.google.android.gms.internal.ads.ib1;
import com.google.android.gms.internal.ads.jj0;
import com.google.android.gms.internal.ads.l60;
import com.google.android.gms.internal.ads.m50;
import com.google.android.gms.internal.ads.xo;

import analytics.AnalyticsCore;
import analytics.AnalyticsLog;
import analytics.CollectionSettings;

import collect.Collector;

import app.game.GameSession;

import j$.util.Objects;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.DatagramPacket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

import logging.AppLogger;

import net.ixvevel.KindTag;
import net.ixvevel.NetworkClient;
import net.ixvevel.Packet2;
import net.ixvevel.PacketReader;
import net.ixvevel.PacketWriter;
import net.ixvevel.RequestPacket;
import net.ixvevel.ScaleInfoPacket;
import net.ixvevel.SocketHandler;
import net.ixvevel.TimestampPacket;

/**
 * Runs one job chosen by kind on target; flag is the job's boolean argument, and for kind 4 it is
 * the stop signal.
 */
public final class BackgroundTaskLibraryCopy implements Runnable {
    public final int kind;
    public boolean flag;
    public final Object target;

    @Override
    public void run() {
        int taskKind = this.kind;
        boolean trueValue = true;
        switch (taskKind) {
            case 0:
                AdQueryRunner adQueryRunner = (AdQueryRunner) target;
                adQueryRunner.update(flag, false);
                return;
            case 1:
                ((xo) target).z(flag);
                return;
            case 2:
                // Without an associated ad view the gesture is only logged, never recorded.
                if (((m50) target).u == null) {
                    AppLogger.log("Ad should be associated with an ad view before calling recordCustomClickGesture()");
                } else {
                    ((m50) target).l.n(null, ((l60) ((m50) target).u).zzf(), ((l60) ((m50) target).u).zzl(), ((l60) ((m50) target).u).zzm(), flag, ((m50) target).q(), 0);
                }
                return;
            case 3:
                jj0 listener = (jj0) target;
                boolean enabled = flag;
                listener.getClass();
                int ignoredValue = bf0.a;
                ib1 impl = ((fb1) listener.c).a;
                // Stores and notifies only on a real change, so repeating the same value posts
                // nothing.
                if (impl.b0 != enabled) {
                    impl.b0 = enabled;
                    impl.B.c(23, new g21(22));
                    impl.B.b();
                    return;
                }
                return;
            case 4:
                try {
                    Thread.currentThread().setName(((NetworkClient) this.target).socketHandler.socket.toString());
                    // Priority 10 is Thread.MAX_PRIORITY; a naming failure is swallowed so the
                    // receive loop still starts.
                    Thread.currentThread().setPriority(10);
                } catch (Exception e) {
                    Level level = Level.SEVERE;
                    e.getMessage();
                }
                // The buffer is one byte longer than the largest accepted datagram, so a datagram
                // that fills it completely may have been truncated and is dropped.
                byte[] buffer = new byte[1437];
                ((NetworkClient) this.target).pendingCount.incrementAndGet();
                // Runs until flag is set true; every failure below is caught so the loop itself
                // keeps going.
                while (!flag) {
                    SocketHandler socketHandler = ((NetworkClient) this.target).socketHandler;
                    try {
                        DatagramPacket datagramPacket = new DatagramPacket(buffer, 1437);
                        socketHandler.socket.receive(datagramPacket);
                        int length = datagramPacket.getLength();
                        if (length < 1 || length > 1436) {
                            Level level2 = Level.SEVERE;
                        } else {
                            byte type = buffer[0];
                            // Type 1 clears pendingCount and is then still parsed and handled
                            // below.
                            if (type == 1) {
                                ((NetworkClient) this.target).pendingCount.set(0);
                            } else if (type != 22) {
                                // Type -116 is answered with the slot and stamp stored from the
                                // last accepted type 81 message and is handled no further.
                                if (type == -116) {
                                    PacketWriter packetWriter = new PacketWriter();
                                    NetworkClient networkClient = (NetworkClient) this.target;
                                    ((NetworkClient) this.target).sendBytes(RequestPacket.buildValueRequest(packetWriter, networkClient.peerSlot, networkClient.peerStamp));
                                    continue;
                                }
                            } else {
                                ((NetworkClient) this.target).stats.record(buffer[1]);
                            }
                            // Type 22 records its second byte in stats and falls through; types
                            // missing from the next list keep sender 0 and their payload starts at
                            // byte 1.
                            int sender = 0;
                            int offset = 1;
                            if (type == -119 || type == -117 || type == -115 || type == 1 || type == 7 || type == 9 || type == 11 || type == 15 || type == 25 || type == 36 || type == 46 || type == 81 || type == 96 || type == 104 || type == 105) {
                                // Bytes 1 to 4 hold a big-endian sender id, for example 00 00 01
                                // 02 gives 258, and the payload starts at byte 5.
                                sender = (buffer[4] & 255) + ((buffer[2] << 16) & 16711680) + ((buffer[3] << 8) & 65280) + ((buffer[1] << 24) & -16777216);
                                offset = 5;
                            }
                            // For a listed type, a datagram shorter than 5 bytes makes this size
                            // negative; the general catch drops the packet.
                            byte[] payload = new byte[(length - offset)];
                            System.arraycopy(buffer, offset, payload, 0, length - offset);
                            // Type -122 forwards the payload, 1 is read as scale info, 7 as a
                            // timestamp, 14 is ignored, 81 updates the peer, and all others are
                            // queued to the session.
                            if (type != -122) {
                                if (type != 1) {
                                    if (type != 7) {
                                        if (type != 14) {
                                            // Each handler swallows its own exceptions so one bad
                                            // packet never ends the loop.
                                            try {
                                                if (type == 81) {
                                                    DataInputStream packetReader = new PacketReader(new ByteArrayInputStream(payload));
                                                    int readInt = packetReader.readInt();
                                                    int readInt2 = packetReader.readInt();
                                                    packetReader.readUTF();
                                                    NetworkClient networkClient2 = (NetworkClient) this.target;
                                                    // In state THREE, or when the first int is not this
                                                    // client's id, the update is discarded; otherwise
                                                    // sender and the second int become the peer slot and
                                                    // stamp.
                                                    if (networkClient2.currentKind() == KindTag.THREE) {
                                                        // dropped without logging in this state
                                                    } else if (readInt != networkClient2.clientId) {
                                                        Level level4 = Level.INFO;
                                                        Byte valueOf3 = Byte.valueOf((byte) 81);
                                                        Integer valueOf4 = Integer.valueOf(sender);
                                                        String.format("Ignoring %s message for client %d.", valueOf3, valueOf4);
                                                    } else {
                                                        networkClient2.peerSlot = sender;
                                                        networkClient2.peerStamp = readInt2;
                                                    }
                                                } else {
                                                    Packet2 packet2 = new Packet2(type, sender, payload);
                                                    try {
                                                        ((GameSession) ((NetworkClient) this.target).session).enqueueIncoming(packet2);
                                                    } catch (Exception ignored) {
                                                    }
                                                }
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    } else {
                                        try {
                                            TimestampPacket timestampPacket = new TimestampPacket();
                                            timestampPacket.sender = sender;
                                            DataInputStream packetReader2 = new PacketReader(new ByteArrayInputStream(payload));
                                            packetReader2.readInt();
                                            timestampPacket.value = packetReader2.readInt();
                                            // The first int is skipped; only a value equal to
                                            // clientId closes the socket and is queued outgoing.
                                            if (timestampPacket.value == ((NetworkClient) this.target).clientId) {
                                                NetworkClient networkClient3 = (NetworkClient) this.target;
                                                networkClient3.closeSocket(true);
                                                ((GameSession) networkClient3.session).enqueueOutgoing(timestampPacket);
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }
                                } else {
                                    try {
                                        Packet2 packet22 = new Packet2(type, sender, payload);
                                        ScaleInfoPacket scaleInfoPacket = new ScaleInfoPacket();
                                        scaleInfoPacket.read(packet22);
                                        NetworkClient.handleMessage((NetworkClient) this.target, scaleInfoPacket);
                                    } catch (Exception ignored) {
                                    }
                                }
                            } else {
                                // pendingCount is raised before forwarding, even if the send then
                                // fails.
                                try {
                                    ((NetworkClient) this.target).pendingCount.incrementAndGet();
                                    NetworkClient.sendPacket((NetworkClient) this.target, payload);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    } catch (SocketTimeoutException ignored) {
                        // A receive timeout just starts the next wait, which lets the loop
                        // re-check flag.
                        Level level5 = Level.WARNING;
                    } catch (SocketException e) {
                        Level level6 = Level.SEVERE;
                        Objects.toString(socketHandler);
                        // When not stopping and reconnect fails, a 100 ms sleep keeps the loop
                        // from spinning on a dead socket.
                        if (!flag && !((NetworkClient) this.target).reconnect()) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException interrupted) {
                            }
                        }
                    } catch (Exception e2) {
                        Level level7 = Level.SEVERE;
                        socketHandler.toString();
                        e2.getMessage();
                    }
                }
                return;
            case 5:
                Collector collector = (Collector) target;
                boolean requested = flag;
                // The start time lets a NullPointerException be reported with code 2027 and the
                // elapsed milliseconds.
                long currentTimeMillis = System.currentTimeMillis();
                try {
                    Collector.create(collector.context, collector.options, requested, collector.callback).run();
                    return;
                } catch (NullPointerException e3) {
                    collector.reporter.reportError(2027, System.currentTimeMillis() - currentTimeMillis, e3);
                    return;
                }
            default:
                // The effective state before the change; it is compared afterwards to choose which
                // message to log.
                boolean enabledBefore = ((AnalyticsCore) ((CollectionSettings) this.target).core).isCollectionEnabled();
                AnalyticsCore core = (AnalyticsCore) ((CollectionSettings) target).core;
                // A null default counts as false here.
                boolean booleanValue = core.defaultCollectionEnabled != null && core.defaultCollectionEnabled;
                ((AnalyticsCore) ((CollectionSettings) target).core).defaultCollectionEnabled = flag;
                // An unchanged value is logged as already set, but the write and applySettings
                // still happen.
                if (booleanValue == flag) {
                    AnalyticsLog logger = ((AnalyticsCore) ((CollectionSettings) target).core).logger;
                    AnalyticsCore.checkReady(logger);
                    logger.info.logValue(flag, "Default data collection state already set to");
                }
                // A mismatch warning is logged when the effective state is unchanged, or when it
                // changed but still differs from the new default.
                if (((AnalyticsCore) ((CollectionSettings) target).core).isCollectionEnabled() != enabledBefore) {
                    boolean enabledAfter = ((AnalyticsCore) ((CollectionSettings) target).core).isCollectionEnabled();
                    AnalyticsCore coreAfter = (AnalyticsCore) ((CollectionSettings) target).core;
                    if (enabledAfter != (coreAfter.defaultCollectionEnabled == null || !coreAfter.defaultCollectionEnabled.booleanValue() ? false : trueValue)) {
                        AnalyticsLog logger = ((AnalyticsCore) ((CollectionSettings) this.target).core).logger;
                        AnalyticsCore.checkReady(logger);
                        logger.warning.logValues("Default data collection is different than actual status", Boolean.valueOf(flag), Boolean.valueOf(enabledBefore));
                    }
                } else {
                    AnalyticsLog logger = ((AnalyticsCore) ((CollectionSettings) target).core).logger;
                    AnalyticsCore.checkReady(logger);
                    logger.warning.logValues("Default data collection is different than actual status", Boolean.valueOf(flag), Boolean.valueOf(enabledBefore));
                }
                ((CollectionSettings) target).applySettings();
                return;
        }
    }

    /**
     * Receive-loop form: kind 4 with flag false, so the loop runs until flag is later set.
     */
    public BackgroundTaskLibraryCopy(NetworkClient networkClient) {
        this.kind = 4;
        this.target = networkClient;
        this.flag = false;
    }

    public BackgroundTaskLibraryCopy(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }
}
