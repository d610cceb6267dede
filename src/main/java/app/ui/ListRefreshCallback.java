/*
 * Receives a loaded friend list, makes it the adapter's whole content, then passes the mutual
 * friends in it to the game server. The mode given at construction selects a branch, and both
 * branches run the same steps.
 */
package app.ui;

import java.util.ArrayList;

import app.game.Request;
import app.game.RelationState;
import app.network2.ItemsListener;

public final class ListRefreshCallback implements ItemsListener {
    public final int mode;
    public final FriendListAdapter owner;

    public ListRefreshCallback(FriendListAdapter friendListAdapter, int n) {
        this.mode = n;
        this.owner = friendListAdapter;
    }

    @Override
    public final void onItemsLoaded(int n, ArrayList arrayList) {
        switch (this.mode) {
            case 0: {
                FriendListAdapter owner = this.owner;
                // Clearing before addAll replaces the contents rather than appending. An empty
                // result leaves the adapter empty.
                owner.clear();
                owner.addAll(arrayList);
                owner.notifyDataSetChanged();
                ArrayList mutualFriends = new ArrayList();
                int size = arrayList.size();
                int index = 0;
                // Keeps only MUTUAL entries. For a list of three where one is MUTUAL, applyList
                // gets a one-item list.
                while (index < size) {
                    Object object = arrayList.get(index);
                    index++;
                    Request request = (Request) object;
                    if (request.scope == RelationState.MUTUAL) {
                        mutualFriends.add(request);
                    }
                }
                // The server is not updated when the loaded list is empty. A non-empty list with
                // no mutual entries still sends an empty list.
                if (!arrayList.isEmpty()) {
                    owner.activity.gameServer.applyList(mutualFriends);
                }
                return;
            }
            default: {
                FriendListAdapter owner = this.owner;
                owner.clear();
                owner.addAll(arrayList);
                owner.notifyDataSetChanged();
                ArrayList mutualFriends = new ArrayList();
                int size = arrayList.size();
                int index = 0;
                while (index < size) {
                    Object object = arrayList.get(index);
                    index++;
                    Request request = (Request) object;
                    if (request.scope == RelationState.MUTUAL) {
                        mutualFriends.add(request);
                    }
                }
                if (!arrayList.isEmpty()) {
                    owner.activity.gameServer.applyList(mutualFriends);
                }
                return;
            }
        }
    }
}
