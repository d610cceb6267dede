/*
 * Handles a button in the skin options dialog: mode 0 toggles the favorite for the position, and
 * any other mode fills ManageCustomSkinsFragment's static fields and then sends command 45.
 */
package app.ui;

import android.content.DialogInterface;

import app.ui2.ManageCustomSkinsFragment;

import app.network2.Audience;

public final class SkinDialogClickListener implements DialogInterface.OnClickListener {

	public final int mode, position;
	public final EmoteGridAdapter owner;

	public SkinDialogClickListener(EmoteGridAdapter owner, int position, int mode) {
		this.mode = mode;
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (mode) {
			case 0: {
				owner.toggleFavorite(position);
				return;
			}
			default: {
				// Position 80 maps to slot 1; every other position, such as 88, maps to slot 2.
				int slotNumber = (position == 80) ? 1 : 2;
				ManageCustomSkinsFragment.uploadTarget = 4;
				ManageCustomSkinsFragment.petSlotIndex = slotNumber;
				ManageCustomSkinsFragment.filterType = 1;
				ManageCustomSkinsFragment.skinKind = Audience.ACCOUNT;
				owner.activity.sendCommand((byte) 45, (byte) 0);
			}
		}
	}

}
