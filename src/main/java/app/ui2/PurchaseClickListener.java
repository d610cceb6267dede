/*
 * Dialog button handler for AvatarFragment purchases. Instead of acting at once, it passes a
 * DelayedTask to the fragment's showTrialDialog. The task carries the fragment, the item kind, the
 * category captured at construction and a variant. Variant 0 builds the task with 0, and every
 * other variant builds it with 1.
 */
package app.ui2;

import android.content.DialogInterface;

import app.game.ItemKind2;
import app.network2.ItemCategory;

public final class PurchaseClickListener
        implements DialogInterface.OnClickListener {
    public final int kind;
    public final ItemKind2 item;
    public final ItemCategory product;
    public final AvatarFragment owner;

    public PurchaseClickListener(AvatarFragment avatarFragment, ItemKind2 itemKind2, ItemCategory itemCategory, int variant) {
        kind = variant;
        owner = avatarFragment;
        item = itemKind2;
        product = itemCategory;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int variant = kind;
        ItemCategory itemCategory = product;
        ItemKind2 itemKind2 = item;
        AvatarFragment fragment = owner;
        switch (variant) {
            default: {
                ItemCategory pending = AvatarFragment.pendingCategory;
                fragment.showTrialDialog(new DelayedTask((AvatarFragment) fragment, (ItemKind2) itemKind2, (ItemCategory) itemCategory, (int) 1));
                return;
            }
            case 0: {
                ItemCategory pending = AvatarFragment.pendingCategory;
                fragment.showTrialDialog(new DelayedTask((AvatarFragment) fragment, (ItemKind2) itemKind2, (ItemCategory) itemCategory, (int) 0));
                return;
            }
        }
    }
}
