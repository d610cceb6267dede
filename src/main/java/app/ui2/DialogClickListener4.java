/*
 * Handles a blob-color dialog click. Action 0 starts a purchase of the blob-color key at the
 * owner's price, with a ChatStateListener for the result. Any other action sends command byte 27
 * with argument 0. Both do nothing if the fragment has no activity.
 */
package app.ui2;

import android.content.DialogInterface;

import software.torrozo.nebulous.application.MainActivity;

public final class DialogClickListener4 implements DialogInterface.OnClickListener {

    public final int action;
    public final BlobColorFragment owner;

    public DialogClickListener4(BlobColorFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dia, int choice) {
        switch (this.action) {
            case 0 -> {
                MainActivity activity = this.owner.mainActivity;

                if (activity != null)
                    activity.startPurchase(BlobColorFragment.getBlobColorKey(), 0,
                            this.owner.price, new ChatStateListener(this.owner));
            }
            default -> {
                MainActivity activity = this.owner.mainActivity;
                if (activity != null)
                    activity.sendCommand((byte) 27, (byte) 0);
            }
        }
    }
}
