package net.ixvevel;

import app.network.BluetoothClient;
import app.network.UdpClient;
import java.util.TimerTask;

/**
 * Timer task chosen by kind: 0 ends a NetworkClient connect that got no answer within its
 * timeout, 8 and 9 finish the delayed disconnect of a BluetoothClient and a UdpClient.
 */
public final class ViewTreeCaptureTask extends TimerTask {
	public final Object target;
	public final int kind;

	public ViewTreeCaptureTask(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public final void run() {
		switch (this.kind) {
		case 0: {
			NetworkClient client = (NetworkClient) this.target;
			if (client.getState() == KindTag.TWO) {
				client.disconnect(true);
			}
			return;
		}
		case 8:
			((BluetoothClient) this.target).disconnect();
			return;
		case 9:
			((UdpClient) this.target).disconnect();
			return;
		default:
			return;
		}
	}
}
