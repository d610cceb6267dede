/*
 * Pairs a DatagramSocket with connected and receiving flags, both false at first.
 */
package net.ixvevel;

import java.net.DatagramSocket;

public final class SocketHandler {
    public final DatagramSocket socket;
    public boolean connected = false;
    public boolean receiving = false;

    public SocketHandler(DatagramSocket socket) {
        this.socket = socket;
    }

    @Override
    public final String toString() {
        DatagramSocket socket = this.socket;
        // Needs a connected socket: getInetAddress returns null otherwise, and getPort returns -1.
        return "SH for " + socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort() + "->" + socket.getPort();
    }
}
