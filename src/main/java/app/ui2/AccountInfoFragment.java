/*
 * Shows either the signed-in account (name and plasma balance) or the player's clan (name and coin
 * count) in the same three text views. The mode passed to updateAccountInfo picks which one. The
 * views must be bound, for example by bindViews, before onViewCreated runs, because it attaches
 * click listeners to them and fills them at once. Balances held as Long.MIN_VALUE count as unknown
 * and show as "---". refreshOnUiThread lets code off the main thread ask for a redraw through a
 * ViewUpdateRunnable.
 */
package app.ui2;

import androidx.core.content.ContextCompat;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

import app.ui3.UiHelper;
import software.torrozo.nebulous.R;

public abstract class AccountInfoFragment extends BaseFragment2 {
    public TextView signedInView, accountNameView;
    public LinearLayout plasmaRow;
    public TextView plasmaView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The plasma row and the name view each get a NavigationClickListener, told apart only by
        // the integer argument; the first fill then uses account mode.
        plasmaRow.setOnClickListener(new NavigationClickListener(this, 0));
        accountNameView.setOnClickListener(new NavigationClickListener(this, 1));
        updateAccountInfo(1);
    }

    /**
     * Returns without doing anything once the fragment has no activity; otherwise it posts a
     * ViewUpdateRunnable carrying i and the fixed value 1 to the UI thread.
     */
    public void refreshOnUiThread(int i) {
        if (mainActivity == null)
            return;

        mainActivity.runOnUiThread(new ViewUpdateRunnable(this, i, 1));
    }

    /**
     * Mode 1 shows account data in white; every other value shows clan data in gold, so 0 and 2
     * both take the clan branch.
     */
    public final void updateAccountInfo(int mode) {
        if (mode == 1) {
            signedInView.setText(R.string.Signed_in_as_);
            signedInView.setTextColor(ContextCompat.getColor(mainActivity, R.color.text_white));

            accountNameView.setText(mainActivity.playerSettings.account != null ? mainActivity.playerSettings.accountName : getString(R.string.Not_signed_in_));
            accountNameView.setTextColor(ContextCompat.getColor(mainActivity, R.color.text_white));

            // Shows "---" when there is no account or the balance is still Long.MIN_VALUE;
            // otherwise it uses the default locale's grouping, so 12345 shows as "12,345" in an
            // English locale.
            plasmaView.setText(mainActivity.playerSettings.account != null && mainActivity.accountPlasma.get() != Long.MIN_VALUE ? NumberFormat.getNumberInstance(Locale.getDefault()).format(mainActivity.accountPlasma.get()) : "---");
            plasmaView.setTextColor(ContextCompat.getColor(mainActivity, R.color.text_white));
        } else {
            signedInView.setText(R.string.Clan);
            signedInView.setTextColor(ContextCompat.getColor(mainActivity, R.color.Gold));

            if (mainActivity.playerSettings.clanName == null) {
                accountNameView.setText(getString(R.string.Not_in_a_clan_));
                accountNameView.setTextColor(ContextCompat.getColor(mainActivity, R.color.Gold));
            } else
                accountNameView.setText(UiHelper.colorizeText(mainActivity.playerSettings.clanName, mainActivity.playerSettings.clanColors, false, false));

            plasmaView.setText(mainActivity.playerSettings.clanName != null && mainActivity.clanCoins.get() != Long.MIN_VALUE ? NumberFormat.getNumberInstance(Locale.getDefault()).format(mainActivity.clanCoins.get()) : "---");
            plasmaView.setTextColor(ContextCompat.getColor(mainActivity, R.color.Gold));
        }
    }

    public final void bindViews(View root) {
        accountNameView = root.findViewById(R.id.tvAccountName);
        plasmaView = root.findViewById(R.id.tvPlasma);
        signedInView = root.findViewById(R.id.tvSignedInAs);
        plasmaRow = root.findViewById(R.id.llPlasma);
    }
}
