/*
 * Dialog handler in AvatarFragment whose two branches each pass onDone, wrapped in
 * RunWhenConfirmed, to the action they start. Kind 0 buys one SKIN_TRIAL with coins at the
 * fragment's skinTrialPrice. Any other kind sets reviewRequested on the activity and asks
 * purchaseHelper for a consent form. Neither branch runs when the activity is null.
 */
package app.ui2;

import android.content.DialogInterface;

import app.network2.ItemCategory;

public final class SkinTrialClickListener implements DialogInterface.OnClickListener {

    public final Runnable onDone;
    public final int kind;
    public final AvatarFragment owner;

    public SkinTrialClickListener(AvatarFragment owner, Runnable runnable, int i) {
        this.kind = i;
        this.owner = owner;
        this.onDone = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
        case 0:
            final ItemCategory CAT0 = AvatarFragment.pendingCategory;
            if (owner.mainActivity != null) {
                // Quantity is fixed at 1, and the price is read from the fragment at click time.
                owner.mainActivity.networkExecutors.coinPurchase("SKIN_TRIAL", 1, owner.skinTrialPrice, new RunWhenConfirmed(onDone));
            }
            break;
        default:
            final ItemCategory CAT1 = AvatarFragment.pendingCategory;
            if (owner.mainActivity != null) {
                owner.mainActivity.reviewRequested = true;
                owner.mainActivity.purchaseHelper.requestConsentForm(owner.mainActivity, null, new RunWhenConfirmed(onDone));
            }
            break;
        }
    }
}
