/*
 * Runs a client's UDP receive loop on its own thread when kind is 4; any other kind falls through
 * the switch and run returns at once. Each pass receives one datagram into a reused buffer and
 * takes the first byte as the type. For types that carry one, it strips a four-byte sender id. It
 * then routes the payload to the NetworkClient: forwarding, peer bookkeeping, scale info,
 * disconnect on a matching timestamp, or the game session. The client's connectState is raised
 * when the loop starts and by forwarded packets, and reset by type 1. The loop ends only after
 * another thread sets flag, and exceptions inside a pass are caught so the loop keeps running.
 */
package app.nas;

import app.game.GameSession;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.DatagramPacket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Objects;
import java.util.logging.Level;

import net.ixvevel.KindTag;
import net.ixvevel.NetworkClient;
import net.ixvevel.Packet2;
import net.ixvevel.PacketReader;
import protocol.PacketOutputStream;
import net.ixvevel.RequestPacket;
import net.ixvevel.ScaleInfoPacket;
import net.ixvevel.SocketHandler;
import net.ixvevel.TimestampPacket;

/**
 * Runs one job chosen by kind on target: kind 4 is the UDP receive loop of a NetworkClient, and
 * flag is its stop signal.
 */
public final class BackgroundTask implements Runnable {
    public final int kind;
    /**
     * Checked once per pass before each receive; volatile so a write from another thread is seen,
     * but a receive already blocking returns only on data, a timeout or a socket error.
     */
    public volatile boolean flag;
    /**
     * Cast to NetworkClient on every use for kind 4.
     */
    public final Object target;

    @Override
    public void run() {
        int taskKind = this.kind;
        switch (taskKind) {
            case 4:
                try {
                    // Naming and priority failures are swallowed so the loop still starts; 10 is
                    // Thread.MAX_PRIORITY.
                    Thread.currentThread().setName(((NetworkClient) this.target).handler.socket.toString());
                    Thread.currentThread().setPriority(10);
                } catch (Exception e) {
                    Level level = Level.SEVERE;
                    e.getMessage();
                }
                // One buffer serves every datagram, so each payload is copied out before handling
                // and later receives cannot overwrite data already passed on.
                byte[] buffer = new byte[1437];
                ((NetworkClient) this.target).connectState.incrementAndGet();
                while (!flag) {
                    // The handler is read anew on each pass, so the loop uses whatever handler the
                    // client holds at that moment.
                    SocketHandler socketHandler = ((NetworkClient) this.target).handler;
                    try {
                        DatagramPacket datagramPacket = new DatagramPacket(buffer, 1437);
                        socketHandler.socket.receive(datagramPacket);
                        int length = datagramPacket.getLength();
                        // Receive cuts a longer datagram to the 1437-byte buffer, so a full buffer
                        // counts as possibly truncated and is skipped, as are empty datagrams.
                        if (length < 1 || length > 1436) {
                            Level level2 = Level.SEVERE;
                        } else {
                            // Type is a signed byte, hence negative tags; tag 22 logs buffer[1] to
                            // stats and then goes on down the normal session path.
                            byte type = buffer[0];
                            // Type 1 clears connectState and is then still parsed and handled
                            // below.
                            if (type == 1) {
                                ((NetworkClient) this.target).connectState.set(0);
                            } else if (type != 22) {
                                // Replies with a value request carrying the peerSlot and peerStamp
                                // last set by a type 81 packet, then skips parsing entirely.
                                if (type == -116) {
                                    PacketOutputStream packetWriter = new PacketOutputStream();
                                    NetworkClient networkClient = (NetworkClient) this.target;
                                    ((NetworkClient) this.target).send(RequestPacket.buildValueRequest(packetWriter, networkClient.peerSlot, networkClient.peerStamp));
                                    continue;
                                }
                            } else {
                                ((NetworkClient) this.target).stats.recordEvent(buffer[1]);
                            }
                            // Types in this list carry a big-endian sender id in bytes 1 to 4;
                            // every other type gets sender 0 and a payload starting at byte 1.
                            int sender = 0;
                            int offset = 1;
                            if (type == -119 || type == -117 || type == -115 || type == 1 || type == 7 || type == 9 || type == 11 || type == 15 || type == 25 || type == 36 || type == 46 || type == 81 || type == 96 || type == 104 || type == 105) {
                                // Example: bytes 1 to 4 of 00 00 01 02 give sender 258, and the
                                // payload starts at byte 5.
                                sender = (buffer[4] & 255) + ((buffer[2] << 16) & 16711680) + ((buffer[3] << 8) & 65280) + ((buffer[1] << 24) & -16777216);
                                offset = 5;
                            }
                            // If length is below offset the array size is negative, and the
                            // exception lands in the generic catch at the bottom of the loop.
                            byte[] payload = new byte[(length - offset)];
                            System.arraycopy(buffer, offset, payload, 0, length - offset);
                            // Dispatch by type: -122 forwards, 1 reads scale info, 7 checks a
                            // timestamp, 14 is dropped, 81 updates peer data, and anything else
                            // goes to the session.
                            if (type != -122) {
                                if (type != 1) {
                                    if (type != 7) {
                                        if (type != 14) {
                                            try {
                                                if (type == 81) {
                                                    DataInputStream packetReader = new PacketReader(new ByteArrayInputStream(payload));
                                                    // The first int is compared with this client's id
                                                    // and the second becomes peerStamp.
                                                    int readInt = packetReader.readInt();
                                                    int readInt2 = packetReader.readInt();
                                                    packetReader.readUTF();
                                                    NetworkClient networkClient2 = (NetworkClient) this.target;
                                                    if (networkClient2.getState() == KindTag.THREE) {
                                                        // dropped without logging in this state
                                                    } else if (readInt != networkClient2.clientId) {
                                                        // A non-matching client id leaves peerSlot and
                                                        // peerStamp unchanged.
                                                        Level level4 = Level.INFO;
                                                        Byte valueOf3 = Byte.valueOf((byte) 81);
                                                        Integer valueOf4 = Integer.valueOf(sender);
                                                        String.format("Ignoring %s message for client %d.", valueOf3, valueOf4);
                                                    } else {
                                                        // peerSlot takes the header sender id, and both
                                                        // values are echoed back in replies to type -116.
                                                        networkClient2.peerSlot = sender;
                                                        networkClient2.peerStamp = readInt2;
                                                    }
                                                } else {
                                                    Packet2 packet2 = new Packet2(type, sender, payload);
                                                    // Session errors are swallowed so that one bad
                                                    // packet does not stop the loop.
                                                    try {
                                                        ((NetworkClient) this.target).session.onPacketReceived(packet2);
                                                    } catch (Exception ignored) {
                                                    }
                                                }
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    } else {
                                        try {
                                            TimestampPacket timestampPacket = new TimestampPacket();
                                            timestampPacket.sequence = sender;
                                            DataInputStream packetReader2 = new PacketReader(new ByteArrayInputStream(payload));
                                            // The first int is skipped; only the second is
                                            // compared with clientId.
                                            packetReader2.readInt();
                                            timestampPacket.value = packetReader2.readInt();
                                            if (timestampPacket.value == ((NetworkClient) this.target).clientId) {
                                                NetworkClient networkClient3 = (NetworkClient) this.target;
                                                // The client is disconnected first, and only then is
                                                // the timestamp packet queued to the session.
                                                networkClient3.disconnect(true);
                                                networkClient3.session.enqueue(timestampPacket);
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }
                                } else {
                                    try {
                                        Packet2 packet22 = new Packet2(type, sender, payload);
                                        ScaleInfoPacket scaleInfoPacket = new ScaleInfoPacket();
                                        // ScaleInfoPacket parses from a Packet2 wrapper, and the
                                        // result goes to the static handler together with this
                                        // client.
                                        scaleInfoPacket.read(packet22);
                                        NetworkClient.handleMessage((NetworkClient) this.target, scaleInfoPacket);
                                    } catch (Exception ignored) {
                                    }
                                }
                            } else {
                                // connectState is raised before forwarding, even if the send then
                                // fails.
                                try {
                                    ((NetworkClient) this.target).connectState.incrementAndGet();
                                    // The payload, without its type byte, is handed to sendPacket
                                    // for this client.
                                    NetworkClient.sendPacket((NetworkClient) this.target, payload);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    } catch (SocketTimeoutException ignored) {
                        // A receive timeout just starts the next pass, which re-checks flag.
                        Level level5 = Level.WARNING;
                    } catch (SocketException e) {
                        Level level6 = Level.SEVERE;
                        Objects.toString(socketHandler);
                        // When not stopping and reconnect returns false, the loop waits 100 ms so
                        // a dead socket does not spin it; an interrupt during the wait is ignored
                        // and does not end the loop.
                        if (!flag && !((NetworkClient) this.target).reconnect()) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException interrupted) {
                            }
                        }
                    } catch (Exception e2) {
                        // Any other exception is swallowed and the loop continues.
                        Level level7 = Level.SEVERE;
                        socketHandler.toString();
                        e2.getMessage();
                    }
                }
                // Reached only after flag has been set.
                return;
        }
    }

    /**
     * Creates the receive loop job; flag starts false so the loop runs.
     */
    public BackgroundTask(NetworkClient networkClient) {
        this.kind = 4;
        this.target = networkClient;
        this.flag = false;
    }

    /**
     * General form; with kind 4 and flag true the loop would set up its thread and exit at once.
     */
    public BackgroundTask(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }
}
