/*
 * Runs one action for a CustomSkinFragment when a dialog button is pressed, picked by the code
 * given at construction: 0 starts a coin purchase of fragment.skinCost with the fragment as
 * callback, 1 sends command byte 27 and any other code sends 12. Each branch does nothing once the
 * fragment has no activity.
 */
package app.ui2;

import android.content.DialogInterface;

import software.torrozo.nebulous.application.MainActivity;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
	public final int action;
	public final CustomSkinFragment owner;

	public DialogClickHandler(CustomSkinFragment owner, int action) {
		this.action = action;
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		int currentAction = action;
		final CustomSkinFragment fragment = owner;
		switch (currentAction) {
			case 0: {
				MainActivity activity = fragment.mainActivity;
				if (activity != null)
					activity.networkExecutors.coinPurchase("SKIN_MAP", 0, fragment.skinCost, fragment);
				break;
			}
			case 1: {
				MainActivity activity = fragment.mainActivity;
				if (activity != null)
					activity.sendCommand((byte) 27, (byte) 0);
				break;
			}
			default: {
				MainActivity activity = fragment.mainActivity;
				if (activity != null)
					activity.sendCommand((byte) 12, (byte) 0);
				break;
			}
		}
	}
}
