/*
 * Runnable posted for PlayerListFragment. Kind 0 goes back through the activity when one exists;
 * any other kind attaches an ItemSelectionListener of kind 5 to sClanMode, which must already be
 * bound, or run throws NullPointerException.
 */
package app.ui2;

import androidx.activity.ComponentActivity;

import listeners.ItemSelectionListener;

public final class SpinnerSetupRunnable implements Runnable {

    public final PlayerListFragment owner;
    public final int kind;

    public SpinnerSetupRunnable(final PlayerListFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
        case 0:
            ComponentActivity activity0 = owner.mainActivity;
            if (activity0 != null) {
                activity0.onBackPressed();
            }
            break;
        default:
            owner.sClanMode.setOnItemSelectedListener(new ItemSelectionListener(owner, 5));
            break;
        }
    }
}
