package tasks;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.logging.Level;
import net.ixvevel.KindTag;
import net.ixvevel.NetworkClient;
import net.ixvevel.Packet;
import protocol.PacketOutputStream;

/**
 * Sent every second while the client is accepted (state THREE): a type 3 keep-alive carrying the
 * session token, the client id, the game server's address and its port, the layout
 * KeepAlivePacket reads.
 */
public final class KeepAliveTask implements Runnable {
	public final NetworkClient client;

	public KeepAliveTask(NetworkClient client) {
		this.client = client;
	}

	@Override
	public final void run() {
		NetworkClient client = this.client;
		if (client.getState() != KindTag.THREE || client.handler == null) {
			return;
		}
		PacketOutputStream writer = new PacketOutputStream();
		try {
			InetAddress address = client.handler.socket.getInetAddress();
			Packet.writeHeader((byte) 3, client.getLatency(), writer);
			writer.writeInt(client.getFlag());
			writer.writeInt(client.getClientId());
			writer.writeInt(address == null ? 0 : ByteBuffer.wrap(address.getAddress()).getInt());
			writer.writeInt(client.port);
		} catch (Exception e) {
			Level level = Level.SEVERE;
			e.toString();
			return;
		}
		client.send(writer.buffer.toByteArray());
	}
}
