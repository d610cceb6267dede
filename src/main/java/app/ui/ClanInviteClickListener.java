/*
 * Click handler for a clan invitation row, where the action code decides what the click does.
 * Action 0 asks to confirm joining the named clan, and action 1 asks to confirm rejecting the
 * invitation. Both put a RejectClanInviteListener with the same code on the Yes button, and that
 * listener then makes the network call. Any other code opens the clan screen at once through the
 * activity's launcher callback.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import app.network2.BinaryPayload;
import app.ui3.UiHelper;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class ClanInviteClickListener implements View.OnClickListener
{
    /**
     * 0 confirms a join, 1 confirms a rejection, and any other value opens the clan screen.
     */
    public final int action;
    /**
     * Supplies the clan id in type, the display name in name and the extra data passed to
     * colorizeText.
     */
    public final BinaryPayload invite;
    public final ItemListAdapter fragment;

    public ClanInviteClickListener(ItemListAdapter adapter, BinaryPayload payload, int action)
    {
        this.action = action;
        this.fragment = adapter;
        this.invite = payload;
    }


    @Override
    public void onClick(View v)
    {
    switch (this.action)
    {
        case 0:
        {
            MainActivity activity = this.fragment.activity;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(activity.getString(R.string.Are_You_Sure_));
            StringBuilder sb = new StringBuilder();
            // The message is "<JOIN_CLAN>: " followed by the invitation's name; confirming passes
            // code 0, so RejectClanInviteListener joins using the invite's type value.
            UiUtils.appendStringResWithSuffix(activity, R.string.JOIN_CLAN, sb, ": ");
            UiUtils.showNegativeDialog(activity, R.string.No,
                    builder.setMessage(sb.append(this.invite.name).toString())
                            .setPositiveButton(activity.getString(R.string.Yes),
                                    new RejectClanInviteListener(this.fragment, this.invite, 0)),
                    null);
            return;
        }

        case 1:
        {
            MainActivity activity = this.fragment.activity;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(activity.getString(R.string.Are_You_Sure_));
            StringBuilder sb = new StringBuilder();
            // Same layout with Reject_Invitation; code 1 makes RejectClanInviteListener send the
            // rejection and drop the row.
            UiUtils.appendStringResWithSuffix(activity, R.string.Reject_Invitation, sb, ": ");
            UiUtils.showNegativeDialog(activity, R.string.No,
                    builder.setMessage(sb.append(this.invite.name).toString())
                            .setPositiveButton(activity.getString(R.string.Yes),
                                    new RejectClanInviteListener(this.fragment, this.invite, 1)),
                    null);
            return;
        }

        default:
        {
            MainActivity activity = this.fragment.activity;
            androidx.emoji2.text.r_2 callback = activity.launcherCallback;

            final int gameTag = this.invite.type;
            final String text = this.invite.name;

            // The name is passed through UiHelper.colorizeText with the invite data and two flags:
            // whether the name is in the activity's muted set, and whether it is in its ignored
            // set.
            callback.openClanScreen(gameTag, UiHelper.colorizeText(
                    text,
                    this.invite.data,
                    activity.mutedNames.contains(text),
                    activity.ignoredNames.contains(this.invite.name)
            ));
            return;
        }
    }
}
}
