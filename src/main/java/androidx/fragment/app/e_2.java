package androidx.fragment.app;

import app.nas.BackgroundTask;
import java.util.logging.Level;
import net.ixvevel.KindTag;
import net.ixvevel.NetworkClient;

/**
 * Runnable chosen by kind. Kind 21 connects a NetworkClient: it opens the datagram socket, starts
 * the reader, sends the first handshake (with an empty challenge, which the server answers with
 * a challenge, type -122) and arms the 5 s connect timeout. A failure returns the client to ONE.
 */
public final class e_2 implements Runnable {
	public final int kind;
	public final Object target;

	public e_2(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void run() {
		switch (this.kind) {
		case 21: {
			NetworkClient client = (NetworkClient) this.target;
			try {
				// A region ping to the same address (DispatchRunnable kind 0) may hold the cached socket
				// (connected): its read would take the server's challenge and its timer closes the socket,
				// so the connection takes a socket of its own.
				synchronized (client.stateLock) {
					client.handler = client.openSocket(client.port, client.host);
					if (client.handler.connected) {
						client.closeSocket(client.handler);
						client.handler = client.openSocket(client.port, client.host);
					}
				}
				client.task = new BackgroundTask(client);
				client.readerThread = new Thread(client.task);
				client.readerThread.start();
				NetworkClient.sendPacket(client, new byte[0]);
				NetworkClient.scheduleTimeout(client);
			} catch (Exception e) {
				Level level = Level.SEVERE;
				e.getMessage();
				client.setState(KindTag.ONE, true);
			}
			return;
		}
		default:
			return;
		}
	}
}
