/*
 * Handles a dialog button for one item on the avatar screen, choosing its action from the mode
 * fixed at construction. Mode 1 starts a "HAT" purchase with the item's typeId and flags. Mode 0
 * opens a trial dialog with a FlagResetRunnable given 0, and every other mode does the same with
 * 1.
 */
package app.ui2;

import android.content.DialogInterface;

import app.game.TileType;
import app.network2.ItemCategory;

public final class ActionClickListener2 implements DialogInterface.OnClickListener {
    public final int mode;
    public final AvatarFragment owner;
    public final TileType item;

    public ActionClickListener2(final AvatarFragment owner, TileType item, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final ItemCategory type = AvatarFragment.pendingCategory;
        final AvatarFragment frag = owner;
        final TileType item = this.item;
        switch(mode) {
            case 0:
                frag.showTrialDialog(new FlagResetRunnable(frag, item, 0));
                break;
            case 1:
                // Without an attached activity there is nothing to start the purchase on, so the
                // click is dropped.
                if(frag.mainActivity == null) {
                    return;
                }

                frag.mainActivity.startPurchase("HAT", item.typeId, item.flags, frag);
                break;
            default:
                frag.showTrialDialog(new FlagResetRunnable(frag, item, 1));
        }

    }
}
