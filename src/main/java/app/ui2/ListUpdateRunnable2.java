/*
 * Posted work for a player list fragment, skipped whenever the fragment has no activity. Mode 0
 * refreshes the list adapter only when the index equals the current clan id. Any other mode passes
 * the index to updateClanWarState.
 */
package app.ui2;

public final class ListUpdateRunnable2 implements Runnable
{
    public final int mode;
    public final int index;
    public final PlayerListFragment owner;

    public ListUpdateRunnable2(PlayerListFragment owner, int i, int n)
    {
        mode = n;
        this.owner = owner;
        index = i;
    }

    @Override
    public final void run()
    {
        int n = mode;
        int lobbyIndex = index;
        PlayerListFragment fragment = owner;

        switch (n)
        {
            case 0:
                // For example, index 7 with getClanId() returning 7 refreshes the list, while 8
                // does nothing.
                if (fragment.mainActivity != null
                        && lobbyIndex == fragment.mainActivity.networkExecutors.getClanId())
                    fragment.m_Adapter.notifyDataSetChanged();

                break;
            default:
                if (fragment.mainActivity != null)
                    fragment.updateClanWarState(lobbyIndex);
        }
    }
}
