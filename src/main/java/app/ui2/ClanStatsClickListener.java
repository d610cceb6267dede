/*
 * Handles two kinds of clicks on the custom-skin management screen, chosen by the kind fixed at
 * construction. Kind 0 goes back through the owning fragment's activity. Any other kind builds and
 * shows a community statistics dialog. The dialog lists the owner's pending sold-skin count and an
 * estimated plasma figure, computed from that count, the fragment's static filter type and its
 * skin kind.
 */
package app.ui2;

import android.view.View;

import java.text.NumberFormat;

import app.ui3.AppUtils;
import text.StringUtils;
import app.network2.Audience;
import software.torrozo.nebulous.R;

public final class ClanStatsClickListener implements View.OnClickListener {

    public final int kind;
    public final ManageCustomSkinsFragment owner;

    public ClanStatsClickListener(ManageCustomSkinsFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Only kind 0 navigates back; every other value, not just 1, falls through to the dialog.
        switch (this.kind) {
        case 0:
            String TAG = ManageCustomSkinsFragment.TAG;
            owner.mainActivity.onBackPressed();
            break;
        default:
            String TAG0 = ManageCustomSkinsFragment.TAG;

            final StringBuilder dialogTextBuilder = StringUtils.concat(owner.getString(R.string.Sold_Community_Skins_) + NumberFormat.getNumberInstance().format(owner.pendingCount), "\n")
                    .append(owner.getString(R.string.Estimated_Earnings_));

            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            long soldCount = owner.pendingCount;
            Audience reduced = Audience.PET;
            // plasma earned per sold skin depends on the filter and the skin kind
            int filterIndex = androidx.fragment.app.x0_2.g(ManageCustomSkinsFragment.filterType);
            // Filter index 0 gives 50 per skin for Audience.PET and 100 otherwise; index 1 gives
            // 500 or 1000; any other index throws. Example: 3 sold skins under index 1 with a
            // non-PET kind give 3 * 1000 = 3000 plasma.
            int rate;
            if (filterIndex != 0) {
                if (filterIndex != 1) {
                    throw new IncompatibleClassChangeError();
                }
                rate = ManageCustomSkinsFragment.skinKind == reduced ? 500 : 1000;
            } else {
                rate = ManageCustomSkinsFragment.skinKind == reduced ? 50 : 100;
            }
            // soldCount is a long, so the product is computed in long arithmetic, and the total is
            // formatted with the default locale's grouping.
            String dialogText = dialogTextBuilder.append(numberFormat.format(soldCount * rate)).append(" ").append(owner.getString(R.string.Plasma)).toString();

            AppUtils.showDialog(owner.mainActivity, (owner.getString(R.string.Community) + " " + owner.getString(R.string.STATISTICS)), dialogText, owner.getString(R.string.OK), null);
            break;
        }
    }
}
