/*
 * Handles a tap on a friend-list row's action button by sending a friend request for the row's
 * account, marking the row mutual, redrawing it and then reloading the whole list. The constructor
 * captures the adapter, the row's Request and the row's two text views, six buttons and two icons.
 * onClick hands these views unchanged to the adapter's bindStatusViews, so the same row is redrawn
 * in place before the full refresh arrives.
 */
package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.game.Request;
import app.game.RelationState;
import app.network2.AccountApi;
import software.torrozo.nebulous.application.MainActivity;

public final class ActionRowClickListener implements View.OnClickListener {
    public final FriendListAdapter adapter;
    public final Request item;
    public final TextView firstText;
    public final TextView secondText;
    public final ImageButton firstButton;
    public final ImageButton secondButton;
    public final ImageButton thirdButton;
    public final ImageButton fourthButton;
    public final ImageButton fifthButton;
    public final ImageButton sixthButton;
    public final ImageView firstIcon;
    public final ImageView secondIcon;

    public ActionRowClickListener(FriendListAdapter friendListAdapter, Request request, TextView textView, TextView textView2, ImageButton imageButton, ImageButton imageButton2, ImageButton imageButton3, ImageButton imageButton4, ImageButton imageButton5, ImageButton imageButton6, ImageView imageView, ImageView imageView2) {
        this.adapter = friendListAdapter;
        this.item = request;
        this.firstText = textView;
        this.secondText = textView2;
        this.firstButton = imageButton;
        this.secondButton = imageButton2;
        this.thirdButton = imageButton3;
        this.fourthButton = imageButton4;
        this.fifthButton = imageButton5;
        this.sixthButton = imageButton6;
        this.firstIcon = imageView;
        this.secondIcon = imageView2;
    }

    @Override
    public final void onClick(View view) {
        FriendListAdapter friendListAdapter = this.adapter;
        MainActivity mainActivity = friendListAdapter.activity;
        AccountApi accountApi = mainActivity.networkExecutors;
        Request item = this.item;
        // The item's tag is used as the account id for the request. The item is then set to MUTUAL
        // in place, so the rebind below draws the row from that updated state.
        accountApi.addFriend(item.tag);
        item.scope = RelationState.MUTUAL;
        // Rebinding the captured views updates this row at once. notifyDataSetChanged then has the
        // list rebind every visible row.
        friendListAdapter.bindStatusViews(item, this.firstText, this.secondText, this.firstButton, this.secondButton, this.thirdButton, this.fourthButton, this.fifthButton, this.sixthButton, this.firstIcon, this.secondIcon);
        friendListAdapter.notifyDataSetChanged();
        // Then the whole list is refetched using the adapter's sort settings, an empty search
        // string and the list's request and invite filters. The mode 0 callback replaces the
        // adapter contents.
        mainActivity.networkExecutors.getFriends(friendListAdapter.startIndex, friendListAdapter.count, "", mainActivity.showFriendRequests, mainActivity.showFriendInvites, new ListRefreshCallback(friendListAdapter, 0));
    }
}
