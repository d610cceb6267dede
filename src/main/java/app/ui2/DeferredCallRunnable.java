/*
 * Runs a deferred UI update that hands a Tier and two ints to one of two fragment types, chosen by
 * the mode code. Mode 0 calls updateTourneyState on a LobbyBrowserFragment and every other mode
 * calls updateTeamArenaState on a PlayerListFragment; either call is skipped once the target's
 * mainActivity is null.
 */
package app.ui2;

import app.match.Tier;

public final class DeferredCallRunnable implements Runnable
{
    final int mode;
    final Tier payload;
    final int firstArg;
    final int secondArg;
    final BaseFragment2 target;

    /**
     * The second and third arguments are accepted but not stored.
     */
    public DeferredCallRunnable(BaseFragment2 targetFragment, int ignoredInt, String ignoredText, Tier tier, int first, int second, int modeCode)
    {
        this.mode = modeCode;
        this.target = targetFragment;
        this.payload = tier;
        this.firstArg = first;
        this.secondArg = second;
    }

    public final void run()
    {
        int mode = this.mode;
        int second = this.secondArg;
        int first = this.firstArg;
        Tier tier = this.payload;
        BaseFragment2 fragment = this.target;
        // The target must be the fragment type its mode expects, or the cast throws
        // ClassCastException.
        switch (mode)
        {
            default:
                if (fragment.mainActivity != null)
                    ((PlayerListFragment) fragment).updateTeamArenaState(tier, first, second);
                return;
            case 0:
        }
        if (fragment.mainActivity != null)
            ((LobbyBrowserFragment) fragment).updateTourneyState(tier, first, second);
    }
}
