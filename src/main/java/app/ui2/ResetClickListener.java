/*
 * Click handler for DailyQuestFragment buttons. Variant 0 goes back, variant 1 offers the reset
 * and any other variant offers the randomize action, each priced in plasma. Both offers build the
 * same kind of dialog from different costs. The title and positive button depend on whether the
 * account's plasma covers the cost, and the ResetDialogListener variant marks which of the four
 * choices was made.
 */
package app.ui2;

import android.app.AlertDialog;
import android.view.View;

import software.torrozo.nebulous.R;

public final class ResetClickListener
        implements View.OnClickListener {
    public final int kind;
    public final DailyQuestFragment owner;

    public ResetClickListener(DailyQuestFragment fragment, int variant) {
        kind = variant;
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        DailyQuestFragment fragment = owner;
        switch (kind) {
            case 0:
                fragment.mainActivity.onBackPressed();
                break;
            case 1:
                AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(fragment.mainActivity);
                alertDialogBuilder2.setIcon(android.R.drawable.ic_dialog_alert);
                long plasmaAmount = fragment.mainActivity.accountPlasma.get();
                int radius = fragment.resetCost;
                // A cost of zero or less is always affordable. Example: with 40 plasma and a cost
                // of 50, the title says not enough plasma and the button offers GET_PLASMA with
                // variant 3. With a cost of 30, it offers PURCHASE with variant 2.
                boolean canAfford = plasmaAmount >= radius || radius <= 0;
                alertDialogBuilder2.setTitle(fragment.getString(canAfford ? R.string.Confirm_Purchase : R.string.Not_enough_plasma_));
                // The message shows the cost even when the player cannot pay it.
                String message = fragment.getString(R.string.Reset) + "\n" + fragment.getString(R.string.Cost_) + " " + fragment.resetCost + " " + fragment.getString(R.string.Plasma);
                alertDialogBuilder2.setMessage(message);
                if (canAfford) {
                    alertDialogBuilder2.setPositiveButton(fragment.getString(R.string.PURCHASE), new ResetDialogListener(fragment, 2));
                } else {
                    alertDialogBuilder2.setPositiveButton(fragment.getString(R.string.GET_PLASMA), new ResetDialogListener(fragment, 3));
                }
                alertDialogBuilder2.setNegativeButton(fragment.getString(R.string.CANCEL), null);
                alertDialogBuilder2.show();
                break;
            default:
                AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(fragment.mainActivity);
                alertDialogBuilder1.setIcon(android.R.drawable.ic_dialog_alert);
                long balance = fragment.mainActivity.accountPlasma.get();
                int radius2 = fragment.randomizeCost;
                // Same check against randomizeCost. Here variant 0 confirms the purchase and
                // variant 1 leads to getting plasma.
                boolean canBuy = balance >= radius2 || radius2 <= 0;
                alertDialogBuilder1.setTitle(fragment.getString(canBuy ? R.string.Confirm_Purchase : R.string.Not_enough_plasma_));
                String action = fragment.getString(R.string.Randomize) + "\n" + fragment.getString(R.string.Cost_) + " " + fragment.randomizeCost + " " + fragment.getString(R.string.Plasma);
                alertDialogBuilder1.setMessage(action);
                if (canBuy) {
                    alertDialogBuilder1.setPositiveButton(fragment.getString(R.string.PURCHASE), new ResetDialogListener(fragment, 0));
                } else {
                    alertDialogBuilder1.setPositiveButton(fragment.getString(R.string.GET_PLASMA), new ResetDialogListener(fragment, 1));
                }
                alertDialogBuilder1.setNegativeButton(fragment.getString(R.string.CANCEL), null);
                alertDialogBuilder1.show();
                break;
        }
    }
}
