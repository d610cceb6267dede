/*
 * Runnable posted for the lobby browser screen. Mode 0 redraws the friend list only when the
 * stored id equals the current clan id. Any other mode passes the id to updatePrivateGamesState.
 * Both modes skip their work when the fragment has no main activity.
 */
package app.ui2;

import software.torrozo.nebulous.application.MainActivity;

public final class ListRefreshTask implements Runnable
{
    public final LobbyBrowserFragment fragment;
    public final int id;
    public final int mode;

    public ListRefreshTask(LobbyBrowserFragment lobbyBrowserFragment, int i, int i2)
    {
        mode = i2;
        fragment = lobbyBrowserFragment;
        id = i;
    }

    @Override
    public final void run()
    {
        int i = mode;
        int i2 = id;
        LobbyBrowserFragment owner = fragment;
        switch (i)
        {
            case 0:
            {
                LobbyBrowserFragment lobbyBrowserFragment = owner;
                MainActivity mainActivity = lobbyBrowserFragment.mainActivity;
                // The redraw happens only on a matching id. For example, id 7 while getClanId
                // returns 5 does nothing.
                if (mainActivity != null && i2 == mainActivity.networkExecutors.getClanId())
                    lobbyBrowserFragment.friendAdapter.notifyDataSetChanged();
                return;
            }
            default:
            {
                LobbyBrowserFragment lobbyBrowserFragment = owner;
                if (lobbyBrowserFragment.mainActivity != null)
                    lobbyBrowserFragment.updatePrivateGamesState(i2);
                return;
            }
        }
    }
}
