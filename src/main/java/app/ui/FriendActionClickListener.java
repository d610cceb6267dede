/*
 * Click handler for the buttons of a friend-list row, where the action code picks the operation on
 * one Request. Code 0 sends a command straight away. Codes 1 to 4 open a confirmation or a text
 * prompt, and its Yes or OK handler makes the change. Any other code opens the player's detail
 * view. Confirmation texts use the entry's text resolved against the player's friendlyNames map.
 * The follow-up listener codes do not equal the action codes, so change both sides together.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;

import app.game.Request;
import app.ui3.AppUtils;
import app.ui3.UiHelper;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class FriendActionClickListener implements View.OnClickListener
{
    public final FriendListAdapter adapter;
    public final Request item;
    /**
     * 0 command, 1 INVITE, 2 JOIN, 3 SPECTATE, 4 Remove_Friend, and any other value opens details.
     */
    public final int action;

    public FriendActionClickListener(FriendListAdapter adapter, Request item, int action)
    {
        this.action = action;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v)
    {
        switch (action)
        {
            case 0:
        {
            androidx.emoji2.text.r_2 callback = this.adapter.activity.launcherCallback;
            // The tag is stored, and note and name are cleared on the shared callback, before the
            // command is sent.
            callback.accountId = this.item.tag;
            callback.note = null;
            callback.name = null;
            ((MainActivity) callback.activity).sendCommand((byte)21,(byte)0);
            return;
        }
        case 1:
        {
        final MainActivity activity = this.adapter.activity;
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(activity.getString(R.string.Are_You_Sure_));

        StringBuilder sb = new StringBuilder();
        UiUtils.appendStringResWithSuffix(activity, R.string.INVITE, sb, ": ");
        HashMap names = activity.playerSettings.friendlyNames;
        // For example the message becomes "<INVITE>: " followed by the resolved name.
        sb.append(item.resolveText(names));

        // Yes runs ItemActionListener2 with code 1, which here happens to equal the action number.
        UiUtils.showNegativeDialog(
                activity,
                R.string.No,
                builder
                        .setMessage(sb.toString())
                        .setPositiveButton(
                                activity.getString(R.string.Yes),
                                new ItemActionListener2(adapter, item, 1)
                        ),
                null
        );
        return;
        }

        case 2:
        {
        final MainActivity activity = this.adapter.activity;
        // A flagged entry asks for a private game name first, so a text prompt takes the place of
        // the confirmation.
        if (item.flagged)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.Specify_private_game_name));
            EditText text = new EditText(activity);
            // Input type 1 is InputType.TYPE_CLASS_TEXT, a plain text field.
            text.setInputType(1);
            builder.setView(text);
            // OK hands the field and item to SendTextListener with code 0; the spectate branch
            // uses code 1.
            builder.setPositiveButton(activity.getResources().getString(R.string.OK), new SendTextListener(adapter, text, item, 0));
            builder.setNegativeButton(activity.getResources().getString(R.string.CANCEL), new CancelClickListener());
            AppUtils.showDialogFocusingInput(builder, text);
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(activity.getString(R.string.Are_You_Sure_));
            StringBuilder sb = new StringBuilder();
            UiUtils.appendStringResWithSuffix(activity, R.string.JOIN, sb, ": ");
            // Yes runs ItemActionListener2 with code 0, not 2.
            UiUtils.showNegativeDialog(activity,
                    R.string.No, builder
                    .setMessage(sb.append(item.resolveText(activity.playerSettings.friendlyNames)).toString())
                    .setPositiveButton(
                            activity.getString(R.string.Yes),
                            new ItemActionListener2(adapter, item, 0)
                    ), null);
        }
            return;
        }
        case 3:
        {
        final MainActivity activity = this.adapter.activity;
        if (item.flagged)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.Specify_private_game_name));
            EditText text = new EditText(activity);
            text.setInputType(1);
            builder.setView(text);
            builder.setPositiveButton(activity.getResources().getString(R.string.OK), new SendTextListener(adapter, text, item, 1));
            // Unlike the join prompt, cancel has no listener here; an AlertDialog button still
            // dismisses the dialog by itself.
            builder.setNegativeButton(activity.getResources().getString(R.string.CANCEL), null);
            AppUtils.showDialogFocusingInput(builder, text);
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(activity.getString(R.string.Are_You_Sure_));
            StringBuilder sb = new StringBuilder();
            UiUtils.appendStringResWithSuffix(activity, R.string.SPECTATE, sb, ": ");
            // Yes runs ItemActionListener2 with code 3.
            UiUtils.showNegativeDialog(activity, R.string.No, builder
                    .setMessage(sb.append(item.resolveText(activity.playerSettings.friendlyNames)).toString())
                    .setPositiveButton(
                            activity.getString(R.string.Yes),
                            new ItemActionListener2(adapter, item, 3)
                    ), null);
        }
            return;
        }
        case 4:
        {
        final MainActivity activity = this.adapter.activity;
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(activity.getString(R.string.Are_You_Sure_));

        StringBuilder sb = new StringBuilder();
        UiUtils.appendStringResWithSuffix(activity, R.string.Remove_Friend, sb, ": ");
        HashMap names = activity.playerSettings.friendlyNames;
        sb.append(item.resolveText(names));

        // Yes runs ItemActionListener2 with code 2, not 4.
        UiUtils.showNegativeDialog(
                activity,
                R.string.No,
                builder
                        .setMessage(sb.toString())
                        .setPositiveButton(
                                activity.getString(R.string.Yes),
                                new ItemActionListener2(adapter, item, 2)
                        ),
                null
        );
        return;
        }
        default:
        {

        MainActivity activity = adapter.activity;
        androidx.emoji2.text.r_2 callback = activity.launcherCallback;

        final int gameTag = item.tag;
        final String text = item.name;

        // Opens details by the entry's tag with a null second argument and a zero byte, passing
        // the name as processed by colorizeText together with whether it is muted or ignored.
        callback.showPlayerDetails(gameTag, null, UiHelper.colorizeText(
                text,
                item.payload,
                activity.mutedNames.contains(text),
                activity.ignoredNames.contains(item.name)
        ), (byte) 0);
        return;
        }
        }
    }
}
