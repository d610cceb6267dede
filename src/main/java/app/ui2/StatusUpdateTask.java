/*
 * Applies one tourney status update to a TourneyFragment and then refreshes its views. It does
 * nothing once the fragment has no activity. The mayhem and teams checkboxes are set only when the
 * new value differs from the current setting. The state and countdown are always stored before
 * refreshViews runs.
 */
package app.ui2;

import app.game.ColorScheme;

public final class StatusUpdateTask implements Runnable
{
    public final TourneyFragment fragment;
    public final boolean mayhem;
    public final boolean teams;
    public final ColorScheme tourneyState;
    public final int startsInSeconds;

    public StatusUpdateTask(TourneyFragment fragment, boolean mayhem, boolean teams, ColorScheme tourneyState, int startsInSeconds)
    {
        this.fragment = fragment;
        this.mayhem = mayhem;
        this.teams = teams;
        this.tourneyState = tourneyState;
        this.startsInSeconds = startsInSeconds;
    }

    @Override
    public void run()
    {
        TourneyFragment owner = fragment;
        if (owner.mainActivity == null)
            return;

        // Compared with the stored setting rather than the checkbox, so an unchanged value leaves
        // the box alone.
        if (mayhem != owner.mainActivity.playerSettings.mayhem)
            owner.mayhemBox.setChecked(mayhem);

        if (teams != owner.mainActivity.teamsEnabled)
            owner.teamsBox.setChecked(teams);

        // Stored before refreshViews, which runs last so it sees the new values.
        owner.tourneyState = tourneyState;
        owner.startsInSeconds = startsInSeconds;

        owner.refreshViews();
    }
}
