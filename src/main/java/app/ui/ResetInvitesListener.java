/*
 * Yes handler behind the confirmation dialog built by AcceptAllLongClickListener. It calls
 * addFriend with -1 and promotes every REQUESTED entry in the adapter to MUTUAL locally. It then
 * rebinds the long-pressed row's views, redraws the list and requests the current page of friends
 * again. The item and views are the ones captured when the long press happened.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.game.RelationState;
import app.game.Request;

import software.torrozo.nebulous.application.MainActivity;

public final class ResetInvitesListener implements DialogInterface.OnClickListener
{
    public final TextView nameView;
    public final TextView descView;
    public final ImageButton editButton;
    public final ImageButton deleteButton;
    public final ImageButton inviteButton;
    public final ImageButton rejectButton;
    public final ImageButton ignoreButton;
    public final ImageButton blockButton;
    public final ImageView avatarView;
    public final ImageView statusView;
    public final FriendListAdapter adapter;
    public final Request item;

    public ResetInvitesListener(
            FriendListAdapter adapter,
            Request item,
            TextView nameView,
            TextView descView,
            ImageButton  editButton,
            ImageButton deleteButton,
            ImageButton  inviteButton,
            ImageButton  rejectButton,
            ImageButton ignoreButton,
            ImageButton blockButton,
            ImageView avatarView,
            ImageView statusView
    )
    {
        this.adapter = adapter;
        this.item = item;
        this.nameView = nameView;
        this.descView = descView;
        this.editButton = editButton;
        this.deleteButton = deleteButton;
        this.inviteButton = inviteButton;
        this.rejectButton = rejectButton;
        this.ignoreButton = ignoreButton;
        this.blockButton = blockButton;
        this.avatarView = avatarView;
        this.statusView = statusView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        MainActivity activity = this.adapter.activity;

        // The network call comes before the local changes; a throw here would leave the list
        // untouched.
        activity.networkExecutors.addFriend(-1);

        // getCount is read on every pass; the loop only changes scope fields, so the count does
        // not change during it.
        for (int i = 0; i < this.adapter.getCount(); i++)
        {
            Request f = this.adapter.getItem(i);
        // Entries in any other state keep their scope.
        if (f.scope == RelationState.REQUESTED)
            f.scope = RelationState.MUTUAL;
        }

        // Runs after the loop, so the pressed row is drawn with its new MUTUAL scope.
        this.adapter.bindStatusViews(
                this.item,
                this.nameView,
                this.descView,
                this.editButton,
                this.deleteButton,
                this.inviteButton,
                this.rejectButton,
                this.ignoreButton,
                this.blockButton,
                this.avatarView,
                this.statusView
        );
        this.adapter.notifyDataSetChanged();

        // Requests the same window again, from startIndex for count entries, with an empty string
        // argument, and hands the result to ListRefreshCallback with code 1.
        activity
                .networkExecutors
                .getFriends(
                        this.adapter.startIndex,
                        this.adapter.count,
                        "",
                        activity.suppressWhenHidden,
                        activity.queueReady,
                        new ListRefreshCallback(this.adapter, 1)
                );
    }

}
