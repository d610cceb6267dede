/*
 * Long-press handler shared by two owners, chosen by mode. Mode 0 treats owner as an
 * EmoteGridAdapter and either toggles a favorite or, for positions 80 and 88, opens an options
 * dialog. Other modes treat owner as a ManageCustomSkinsFragment and offer to remove or delete the
 * skin in that slot.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import app.ui2.ImageSlotCallback;
import app.ui2.ManageCustomSkinsFragment;

import app.network2.ReviewStatus;

import software.torrozo.nebulous.R;

public final class SkinLongClickListener implements View.OnLongClickListener {
	public final int mode, position;
	/**
	 * Typed as Object because its class depends on mode; an owner that doesn't fit the mode throws
	 * ClassCastException on long press.
	 */
	public final Object owner;

	public SkinLongClickListener(Object owner, int position, int mode) {
		this.mode = mode;
		this.owner = owner;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {
		switch (mode) {
			case 0: {

				EmoteGridAdapter egAdapter = (EmoteGridAdapter) owner;
				Context cont = egAdapter.activity;

				if (position == 80 || position == 88) {
					AlertDialog.Builder ab = new AlertDialog.Builder(cont);
					ab.setIcon(android.R.drawable.ic_dialog_alert);
					ab.setTitle(cont.getString(R.string.OPTIONS));
					ab.setPositiveButton(cont.getString(R.string.TOGGLE_FAVORITE), new SkinDialogClickListener(egAdapter, position, 0));
					ab.setNeutralButton(cont.getString(R.string.CUSTOM_SKIN), new SkinDialogClickListener(egAdapter, position, 1));
					ab.setNegativeButton(cont.getString(R.string.CANCEL), null);
					ab.show();
				} else
					egAdapter.toggleFavorite(position);

				return true;
			}
			default: {
				ManageCustomSkinsFragment skinsFragment = (ManageCustomSkinsFragment) owner;

				// A visible purchase count turns the press into a removal through
				// confirmRemoveSkin, reported as handled.
				if (skinsFragment.tvPurchaseCounts[position].getVisibility() == View.VISIBLE) {
					skinsFragment.mainActivity.confirmRemoveSkin(skinsFragment.slotSkinIds[position], new ImageSlotCallback(skinsFragment, position));
					return true;
				}
				// Slots in any upload state except UNUSED get a delete confirmation, whose Yes
				// button uses the app.ui2 SkinDialogClickListener rather than the one in this
				// package.
				if (skinsFragment.slotUploadStates[position] != ReviewStatus.UNUSED) {
					new AlertDialog.Builder(skinsFragment.mainActivity)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(skinsFragment.getString(R.string.Are_You_Sure_))
							.setMessage(skinsFragment.getString(R.string.DELETE) + "  " + skinsFragment.getString(R.string.SKIN) + " ... " + skinsFragment.getString(R.string.This_cannot_be_undone_))
							.setPositiveButton(skinsFragment.getString(R.string.Yes), new app.ui2.SkinDialogClickListener(skinsFragment, position, 0))
							.setNegativeButton(skinsFragment.getString(R.string.No), null).show();
				}
				// Returns false even after showing the dialog, so the long press is reported as
				// not consumed.
				return false;
			}
		}
	}
}
