/*
 * Reloads the arena history of the owning fragment whenever a checkbox it is attached to changes
 * state, as long as that fragment still has an activity.
 */
package app.ui2;

import android.widget.CompoundButton;

public final class CheckedRefreshListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    public final int mode;
    public final ArenaHistoryFragment owner;

    public CheckedRefreshListener(ArenaHistoryFragment arenahistoryfragment, int j)
    {
        mode = j;
        owner = arenahistoryfragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // Both branches behave the same, so the mode value has no effect on the result.
        switch (mode)
        {
        case 0:
            if (owner.mainActivity != null)
                owner.reloadHistory();
            return;

        default:
            if (owner.mainActivity != null)
                owner.reloadHistory();
            return;
        }
    }
}
