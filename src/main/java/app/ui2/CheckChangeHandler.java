/*
 * Checkbox listener for a leaderboards fragment that reloads the leaderboard, passing false,
 * whenever a box changes. The new checked state is ignored.
 */
package app.ui2;

import android.widget.CompoundButton;

public final class CheckChangeHandler implements CompoundButton.OnCheckedChangeListener
{
    public final int mode;
    public final LeaderboardsFragment fragment;

    public CheckChangeHandler(LeaderboardsFragment o, int mode)
    {
        this.mode = mode;
        this.fragment = o;

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        LeaderboardsFragment fragment;
        // Both branches behave the same; the refresh is skipped while the fragment has no
        // activity.
        switch (mode) {
            case 0:
                fragment = this.fragment;
                if (fragment.mainActivity != null) {
                    fragment.refreshLeaderboard(false);
                }
                break;
            default:
                fragment = this.fragment;
                if (fragment.mainActivity != null) {
                    fragment.refreshLeaderboard(false);

                }
                return;
        }
    }
}
