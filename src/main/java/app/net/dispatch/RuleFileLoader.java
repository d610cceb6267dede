package app.net.dispatch;

import android.view.View;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.network2.StatusListener;
import app.ui2.BaseFragment2;
import app.ui2.BuyPlasmaBoostFragment;
import app.ui2.ClanXpBoostFragment;
import software.torrozo.nebulous.R;

/**
 * Carries a screen (target) to the reply handler that answers it; kind says which screen: 20
 * ArenaHistoryFragment, 24 ClanBansFragment, 25 ClanWarHistoryFragment, 29 MailListFragment (the
 * handlers cast target back). Other kinds (13, 22, 26, 27, 28) are callbacks whose interfaces
 * their callers' owners add here.
 */
public final class RuleFileLoader implements StatusListener {
    public final Object target;
    public final int kind;

    public RuleFileLoader(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /**
     * Active-effects reply (GetActiveEffects / GetActiveClanEffects): kind 21 shows the clan's XP
     * boost on ClanXpBoostFragment, kind 22 the account's plasma boost on BuyPlasmaBoostFragment.
     */
    @Override
    public void onStatus(int xpMultiplier, int xpSecondsLeft, int plasmaBoost, int plasmaBoostSecondsLeft, byte clickMode, int clickSecondsLeft, boolean clickEnabled, int massBoost, int massSecondsLeft, boolean xpBoostEnabled, boolean massBoostEnabled) {
        if (kind == 21)
            showBoost((ClanXpBoostFragment) target, ((ClanXpBoostFragment) target).currentBoostText, xpMultiplier, xpSecondsLeft, R.string.XP_Boost);
        else if (kind == 22)
            showBoost((BuyPlasmaBoostFragment) target, ((BuyPlasmaBoostFragment) target).currentBoostText, plasmaBoost, plasmaBoostSecondsLeft, R.string.Plasma_Boost);
    }

    /** A multiplier above 1 shows e.g. "2x XP Boost until <date>" (-1 seconds: Permanent). */
    private static void showBoost(BaseFragment2 screen, TextView text, int multiplier, int secondsLeft, int label) {
        if (screen.mainActivity == null || multiplier <= 1)
            return;
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, secondsLeft);
        String until = secondsLeft != -1 ? screen.getString(R.string.until) + " " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault()).format(cal.getTime()) : screen.getString(R.string.Permanent);
        text.setText(multiplier + "x " + screen.getString(label) + " " + until);
        text.setVisibility(View.VISIBLE);
    }
}
