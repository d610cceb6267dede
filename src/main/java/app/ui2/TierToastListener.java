/*
 * Shows a short toast naming one tier, chosen by the index given at construction: 0 LEGEND, 1
 * HERO, 2 CHAMPION, 3 SUPPORTER, 4 CONQUEROR, 5 TRICKY, 6 TAMER, and any other value TYCOON. The
 * clicked view is not read, so one listener class serves every tier view of the account screen.
 */
package app.ui2;

import android.view.View;
import android.widget.Toast;

import software.torrozo.nebulous.R;

public final class TierToastListener implements View.OnClickListener
{
    /**
     * Selects the string; values of 7 and above, and negative values, all reach the default TYCOON
     * branch.
     */
    public final int index;
    public final AccountFragment owner;

    public TierToastListener(AccountFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            default:
                // The text comes from the fragment's resources, while the toast is attached to the
                // main activity.
                Toast.makeText(owner.mainActivity, owner.getText(R.string.TYCOON), Toast.LENGTH_SHORT).show();
                return;
            case 6:
                Toast.makeText(owner.mainActivity, owner.getText(R.string.TAMER), Toast.LENGTH_SHORT).show();
                return;
            case 5:
                Toast.makeText(owner.mainActivity, owner.getText(R.string.TRICKY), Toast.LENGTH_SHORT).show();
                return;
            case 4:
                Toast.makeText(owner.mainActivity, owner.getText(R.string.CONQUEROR), Toast.LENGTH_SHORT).show();
                return;
            case 3:
                Toast.makeText(owner.mainActivity, owner.getText(R.string.SUPPORTER), Toast.LENGTH_SHORT).show();
                return;
            case 2:
                Toast.makeText(owner.mainActivity, owner.getText(R.string.CHAMPION), Toast.LENGTH_SHORT).show();
                return;
            case 1:
                Toast.makeText(owner.mainActivity, owner.getText(R.string.HERO), Toast.LENGTH_SHORT).show();
                return;
            case 0:
                Toast.makeText(owner.mainActivity, owner.getText(R.string.LEGEND), Toast.LENGTH_SHORT).show();
        }
    }
}
