/*
 * Receives four kinds of list results for the lobby browser screen and loads each into its own
 * adapter: clan requests, clan invites, friends with a total count, and lobbies with a count.
 * Every handler returns at once if the fragment has no mainActivity. Each one replaces the adapter
 * contents rather than appending to them, then hides the loading text. Friends with MUTUAL
 * relation, and any non-empty lobby list, are also passed to gameServer.applyList.
 */
package app.ui2;

import android.view.View;

import java.util.ArrayList;

import app.game.Request;
import app.game.RelationState;
import app.network2.ItemsListener;
import app.network2.OnIndexedListReceived;
import app.network2.OnItemsLoaded;
import app.network2.OnListReceived;
import software.torrozo.nebulous.R;

public final class FriendListCallbacks implements ItemsListener, OnItemsLoaded, OnListReceived, OnIndexedListReceived
{
    public final LobbyBrowserFragment screen;

    public FriendListCallbacks(LobbyBrowserFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onListReceived(ArrayList list)
    {
        LobbyBrowserFragment fragment = screen;
        if (fragment.mainActivity == null)
            return;

        // clear, then addAll, then notifyDataSetChanged: the list shown afterwards is exactly the
        // received one.
        fragment.clanRequestAdapter.clear();
        fragment.clanRequestAdapter.addAll(list);
        fragment.clanRequestAdapter.notifyDataSetChanged();
        fragment.loadingText.setVisibility(View.GONE);
    }

    @Override
    public void onItemsLoaded(ArrayList list)
    {
        LobbyBrowserFragment fragment = screen;
        if (fragment.mainActivity == null)
            return;

        fragment.clanInviteAdapter.clear();
        fragment.clanInviteAdapter.addAll(list);
        fragment.clanInviteAdapter.notifyDataSetChanged();
        fragment.loadingText.setVisibility(View.GONE);
    }

    @Override
    public void onItemsLoaded(int totalCount, ArrayList requests)
    {
        LobbyBrowserFragment fragment = screen;
        if (fragment.mainActivity == null)
            return;

        fragment.friendCount = totalCount;
        // Shows the total against a fixed 2000, for example 37 friends gives "Friends", a newline,
        // then "37/2000".
        fragment.friendCountText.setText(fragment.getString(R.string.Friends) + "\n" + fragment.friendCount + "/2000");
        fragment.friendAdapter.clear();
        fragment.friendAdapter.addAll(requests);
        fragment.friendAdapter.notifyDataSetChanged();

        ArrayList onlineFriends = new ArrayList();
        // Only entries whose scope is MUTUAL are forwarded. When none are, the applyList call is
        // skipped.
        for (int i = 0, l = requests.size(); i < l; ++i)
        {
            Request request = (Request)requests.get(i);
            if (request.scope == RelationState.MUTUAL)
                onlineFriends.add(request);
        }

        if (!onlineFriends.isEmpty())
            fragment.mainActivity.gameServer.applyList(onlineFriends);

        fragment.loadingText.setVisibility(View.GONE);
    }

    @Override
    public void onIndexedListReceived(int lobbyCount, ArrayList lobbies)
    {
        LobbyBrowserFragment fragment = screen;
        if (fragment.mainActivity == null)
            return;

        // lobbyCount is stored as given and can differ from the size of the lobbies list.
        fragment.lobbyCount = lobbyCount;
        fragment.clanAdapter.clear();
        fragment.clanAdapter.addAll(lobbies);
        fragment.clanAdapter.notifyDataSetChanged();

        // An empty lobby list skips applyList but still clears the adapter.
        if (!lobbies.isEmpty())
            fragment.mainActivity.gameServer.applyList(lobbies);

        fragment.loadingText.setVisibility(View.GONE);
    }
}
