/*
 * Carries out the friend-list dialog action chosen by kind, which is fixed at construction, on the
 * friend held in item. Kind 0 joins the friend's server, and kind 1 sets the visibility state
 * REQUESTING for the friend's tag. Kind 2 removes the friend from the chat store, the server and
 * this list, and any other kind rejoins the friend's server. Each action reaches its target
 * through the adapter's activity, and only kind 2 changes the adapter itself.
 */
package app.ui;

import android.content.DialogInterface;

import app.game.Request;
import app.game.RelationState;
import app.support.Dispatcher;
import software.torrozo.nebulous.application.MainActivity;

public final class ItemActionListener2 implements DialogInterface.OnClickListener {
    public final FriendListAdapter adapter;
    public final Request item;
    public final int kind;

    public ItemActionListener2(FriendListAdapter friendListAdapter, Request request, int i) {
        this.kind = i;
        this.adapter = friendListAdapter;
        this.item = request;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                FriendListAdapter friendListAdapter = this.adapter;
                friendListAdapter.activity.gameServer.joinServer(this.item);
                break;
            case 1:
                this.adapter.activity.gameServer.setVisibilityFor(RelationState.REQUESTING, this.item.tag);
                break;
            case 2:
                FriendListAdapter friendListAdapter2 = this.adapter;
                MainActivity mainActivity = friendListAdapter2.activity;
                Dispatcher dispatcher = mainActivity.chatStore;
                Request item = this.item;
                // Removes the contact from the local chat store first, then sends the network
                // removal, then drops the adapter entry. None of these steps waits for the
                // request's result.
                dispatcher.removeContact(item.tag);
                mainActivity.networkExecutors.removeFriend(item.tag);
                friendListAdapter2.remove(item);
                friendListAdapter2.notifyDataSetChanged();
                break;
            default:
                FriendListAdapter friendListAdapter3 = this.adapter;
                friendListAdapter3.activity.gameServer.rejoinServer(this.item);
                break;
        }
    }
}
