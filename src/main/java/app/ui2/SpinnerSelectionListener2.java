/*
 * Reacts to spinner choices on the arena history screen. Mode 0 stores the selected row id as the
 * season and reloads the history; other modes only reload. onNothingSelected does nothing in any
 * mode, and the three private methods are empty and never called.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

public final class SpinnerSelectionListener2 implements AdapterView.OnItemSelectedListener
{
    public final ArenaHistoryFragment fragment;
    public final int mode;

    public SpinnerSelectionListener2(ArenaHistoryFragment arenaHistoryFragment, int i)
    {
        mode = i;
        fragment = arenaHistoryFragment;
    }

    private final void onSpinnerIdle(AdapterView adapterView)
    {
    }

    private final void onSpinnerReset(AdapterView adapterView)
    {
    }

    private final void onSpinnerChanged(AdapterView adapterView)
    {
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        int i = mode;
        ArenaHistoryFragment owner = fragment;
        switch (i)
        {
            case 0:
            {
                ArenaHistoryFragment arenaFragment = owner;
                // The row id is used rather than the position, narrowed from long to int, so the
                // adapter's item ids must be season numbers. With ids equal to positions, the two
                // are the same.
                arenaFragment.selectedSeason = (int) id;
                arenaFragment.reloadHistory();
                return;
            }
            case 1:
            {
                owner.reloadHistory();
                return;
            }
            default:
            {
                owner.reloadHistory();
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent)
    {
        // No mode reacts to an empty selection, so the last selectedSeason and the loaded history
        // stay as they were.
        switch (mode)
        {
            case 0:
                return;
        }
    }
}
