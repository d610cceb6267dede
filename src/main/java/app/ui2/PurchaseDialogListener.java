/*
 * Each button of the particle item dialog is one instance with a fixed action. Action 0 and any
 * value other than 1 open the trial dialog with a ResetAndExitTask carrying 0 or 1 respectively.
 * Action 1 starts a "PARTICLE" purchase using the item's id and flag.
 */
package app.ui2;

import android.content.DialogInterface;

import app.game.TileState;
import app.network2.ItemCategory;

import software.torrozo.nebulous.application.MainActivity;

// dialog buttons for a particle item; `action` selects which button this is
public final class PurchaseDialogListener implements DialogInterface.OnClickListener {

    public final int action;
    public final AvatarFragment owner;
    public final TileState item;

    public PurchaseDialogListener(AvatarFragment context, TileState item, int kind) {
        this.action = kind;
        this.owner = context;
        this.item = item;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                ItemCategory cat = AvatarFragment.pendingCategory;
                owner.showTrialDialog(new ResetAndExitTask(owner, item, 0));
                break; }
            case 1: {
                ItemCategory cat = AvatarFragment.pendingCategory;
                MainActivity mainActivity = owner.mainActivity;
                // When the fragment has been detached, the purchase is skipped silently; otherwise
                // the fragment itself is passed along to startPurchase.
                if (mainActivity != null)
                    mainActivity.startPurchase("PARTICLE", item.id, item.flag, owner);
                break; }
            // Any action other than 0 or 1 reaches here and builds the task with 1.
            default: {
                ItemCategory cat = AvatarFragment.pendingCategory;
                owner.showTrialDialog(new ResetAndExitTask(owner, item, 1));
                break; }
        }
    }
}
