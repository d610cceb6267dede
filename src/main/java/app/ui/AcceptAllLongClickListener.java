/*
 * Long-press handler for a friend-list row that asks the user to confirm before acting, but only
 * when the pressed entry is still in the REQUESTED state. It keeps the adapter, the pressed
 * Request and the ten row views it was built with. It passes all of them unchanged to a
 * ResetInvitesListener on the dialog's Yes button, so that handler can rebind this same row after
 * it changes the entries' state.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.game.RelationState;
import app.game.Request;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * All fields are final, so the item and views stay fixed for the listener's lifetime.
 */
public final class AcceptAllLongClickListener implements View.OnLongClickListener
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

    public AcceptAllLongClickListener(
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
    public boolean onLongClick(View v)
    {
        // The adapter's activity is both the dialog's context and the source of every string
        // shown.
        MainActivity activity = this.adapter.activity;
        Request f = this.item;
        // Only pending requests open the dialog; for any other scope nothing is shown.
        if (f.scope == RelationState.REQUESTED)
        {
            // The builder carries the title, message and Yes handler, and it goes to
            // UiUtils.showNegativeDialog with No as the negative label.
            UiUtils.showNegativeDialog(activity,
                    R.string.No,
                    new AlertDialog.Builder(activity)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(activity.getString(R.string.Are_You_Sure_))
            .setMessage(activity.getString(R.string.ACCEPT_ALL_FRIEND_INVITATIONS_))
            .setPositiveButton(
                    activity.getString(R.string.Yes),
                    new ResetInvitesListener(
                            this.adapter,
                            f,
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
                    )
            ),
                    null
            );
            // Returning true consumes the long press, so the view does not also treat it as an
            // ordinary click.
            return true;
        }
        // Returning false leaves the long press unconsumed, so the view's normal click handling
        // can still run.
        return false;
    }
}
