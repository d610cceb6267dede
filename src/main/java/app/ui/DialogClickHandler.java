/*
 * Answers a dialog button by acting on kind, which is set at construction. Kinds 0, 1 and 2 each
 * make one call on the host activity's gameServer using the stored Request. Any other kind opens a
 * second dialog that asks for a numeric account ID. That dialog's OK button hands the host, the
 * input field and the Request to a ModerationDialogListener, so the typed value is read only when
 * OK is pressed.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import app.game.RelationState;
import app.game.Request;
import app.ui3.AppUtils;

import software.torrozo.nebulous.R;

public final class DialogClickHandler implements DialogInterface.OnClickListener {

    public final int kind;
    public final ClanMemberAdapter host;
    public final Request friend;

    public DialogClickHandler(ClanMemberAdapter host, Request friend, int kind)
    {
        this.kind = kind;
        this.host = host;
        this.friend = friend;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is never read, so every button of the dialog that owns this listener leads to the
        // same action.
        switch (kind) {
            case 0:
                host.activity.gameServer.setVisibilityFor(RelationState.REQUESTING, friend.tag);
                return;
            case 1:
                host.activity.gameServer.rejoinServer(friend);
                return;
            case 2:
                host.activity.gameServer.joinServer(friend);
                return;
            default:
                ClanMemberAdapter holder;
                Context item;
                // The host's activity builds the dialog and also supplies its strings and the
                // EditText's context.
                AlertDialog.Builder builder = new AlertDialog.Builder(item = (holder = host).activity);
                builder.setTitle(item.getString(R.string.Specify_Account_ID));
                final EditText input = new EditText(item);
                // The number-only input type limits the keyboard to digits, and Cancel gets no
                // listener, so it just closes the dialog.
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                builder.setView(input);
                builder.setPositiveButton(item.getString(R.string.OK), new ModerationDialogListener(holder, input, friend,4));
                builder.setNegativeButton(item.getString(R.string.CANCEL), null);
                AppUtils.showDialogFocusingInput(builder, input);
                return;
        }
    }
}
