package net.ixvevel;

import app.network.BluetoothClient;
import app.network.UdpClient;
import app.ui2.BattleRoyaleFragment;
import app.ui2.ChatFragment;
import app.ui2.FriendChatFragment;
import app.ui2.PlayerListFragment;
import app.ui2.TourneyFragment;
import java.util.TimerTask;

/**
 * Timer task chosen by kind: 0 ends a NetworkClient connect that got no answer within its
 * timeout, 8 and 9 finish the delayed disconnect of a BluetoothClient and a UdpClient.
 * The UI kinds refresh a screen (1 BattleRoyaleFragment, 6 TourneyFragment's countdown) or re-enable
 * its buttons after a short pause (2 ChatFragment, 3 FriendChatFragment send, 5
 * PlayerListFragment sections); a screen no longer attached (mainActivity null) is skipped, and
 * a refresh of 1 or 6 that the UI thread runs after its screen closed does nothing.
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
		case 1: {
			BattleRoyaleFragment f = (BattleRoyaleFragment) this.target;
			if (f.mainActivity != null)
				f.mainActivity.runOnUiThread(() -> {
					if (f.mainActivity != null)
						f.updateView();
				});
			return;
		}
		case 2: {
			ChatFragment f = (ChatFragment) this.target;
			if (f.mainActivity != null)
				f.mainActivity.runOnUiThread(() -> f.sendButton.setEnabled(true));
			return;
		}
		case 3: {
			FriendChatFragment f = (FriendChatFragment) this.target;
			if (f.mainActivity != null)
				f.mainActivity.runOnUiThread(() -> f.sendButton.setEnabled(true));
			return;
		}
		case 5: {
			PlayerListFragment f = (PlayerListFragment) this.target;
			if (f.mainActivity != null)
				f.mainActivity.runOnUiThread(f::setButtonsEnabled);
			return;
		}
		case 6: {
			TourneyFragment f = (TourneyFragment) this.target;
			if (f.mainActivity == null)
				return;
			if (f.startsInSeconds > 0)
				f.startsInSeconds--;
			f.mainActivity.runOnUiThread(() -> {
				if (f.mainActivity != null)
					f.refreshViews();
			});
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
