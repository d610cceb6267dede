/*
 * Timer task that tears down one connection when it fires, choosing the work by its action code: 0
 * closes a NetworkClient socket handler, 1 closes a Bluetooth socket and any other value closes a
 * TCP socket. For the two server cases the thread tied to the closed socket is interrupted and
 * given up to 250 ms to end. target and argument are untyped and cast in run, so their types must
 * match the action the task was built with.
 */
package net.ixvevel;

import android.bluetooth.BluetoothSocket;

import app.network.BluetoothServer;
import app.network.ConnectionBase;
import app.network.TcpServer;

import java.io.IOException;
import java.net.Socket;
import java.util.TimerTask;
import java.util.logging.Level;

public final class DisconnectTask extends TimerTask {
    /**
     * Only the first constructor can choose 1 or another code; the second always gives 0, the
     * client-close branch.
     */
    public final int action;
    public final Object target;
    public final Object argument;

    public DisconnectTask(ConnectionBase server, TimestampPacket packet, int action) {
        this.action = action;
        this.target = server;
        this.argument = packet;
    }

    /**
     * host and port are not stored; run needs only the client and the handler to close.
     */
    public DisconnectTask(NetworkClient client, String host, int port, SocketHandler handler) {
        this.action = 0;
        this.target = client;
        this.argument = handler;
    }

    @Override
    public final void run() {
        Level level;
        switch (this.action) {
            case 0: {
                level = Level.WARNING;
                ((NetworkClient) this.target).closeSocket((SocketHandler) this.argument);
                return;
            }
            case 1: {
                BluetoothServer server = (BluetoothServer) this.target;
                // remove both finds the socket by the packet's boxed sequence and drops it from
                // the map, so a second run for the same packet gets null and does nothing.
                BluetoothSocket socket = (BluetoothSocket) server.sockets.remove(Integer.valueOf(((TimestampPacket) this.argument).sequence));
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e3) {
                        level = Level.SEVERE;
                        e3.getMessage();
                    }

                    // Threads are keyed by the socket itself; the join is capped at 250 ms so this
                    // timer thread does not wait forever on a worker that ignores the interrupt.
                    Thread thread = (Thread) server.threads.remove(socket);
                    if (thread != null) {
                        thread.interrupt();
                        try {
                            thread.join(250L);
                        } catch (InterruptedException e3) {
                        }
                    }
                }
                return;
            }
            default: {
                TcpServer server = (TcpServer) this.target;
                Socket socket2 = (Socket) server.sockets.remove(Integer.valueOf(((TimestampPacket) this.argument).sequence));
                if (socket2 != null) {
                    try {
                        socket2.close();
                    } catch (IOException e3) {
                        level = Level.SEVERE;
                        e3.getMessage();
                    }

                    Thread thread = (Thread) server.clientThreads.remove(socket2);
                    if (thread != null) {
                        thread.interrupt();
                        try {
                            thread.join(250L);
                        } catch (InterruptedException e3) {
                        }
                    }
                }
                return;
            }
        }
    }
}
