/*
 * Handles a button press on one of the account screen's confirmation dialogs, and dialogType
 * chooses the action. Type 0 removes the viewed account from the chat store's contacts and as a
 * friend over the network, then hides the relation labels. Type 1 sets visibility toward that
 * account to REQUESTING. Type 2 opens a numeric account-ID prompt whose OK press goes to
 * PlayerActionDialogListener with type 4. Any other value blocks the account. Each branch first
 * returns if the fragment has no mainActivity, so a dialog answered after the screen lost its
 * activity does nothing.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import app.game.RelationState;
import app.ui3.AppUtils;
import software.torrozo.nebulous.R;

public final class AccountDialogClickListener implements DialogInterface.OnClickListener
{
    public final int dialogType;
    public final PlayerFragment screen;

    public AccountDialogClickListener(PlayerFragment screen, int dialogType) {
        this.dialogType = dialogType;
        this.screen = screen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id)
    {
        PlayerFragment fragment;
        switch (dialogType)
        {
            case 0:
                fragment = screen;
                if (fragment.mainActivity == null)
                    return;

                fragment.mainActivity.chatStore.removeContact(fragment.viewedAccountId);
                fragment.mainActivity.networkExecutors.removeFriend(fragment.viewedAccountId);
                // The remove button is disabled so it cannot be pressed again for this account,
                // and all three relation labels are hidden.
                fragment.removeFriendButton.setEnabled(false);
                fragment.friendLabel.setVisibility(View.GONE);
                fragment.requestReceivedLabel.setVisibility(View.GONE);
                fragment.requestSentLabel.setVisibility(View.GONE);
                break;
            case 1:
                fragment = screen;
                if (fragment.mainActivity == null)
                    return;

                fragment.mainActivity.gameServer.setVisibilityFor(RelationState.REQUESTING, fragment.viewedAccountId);
                break;
            case 2:
                fragment = screen;
                if (fragment.mainActivity == null)
                    return;

                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.mainActivity);
                builder.setTitle(fragment.getString(R.string.Specify_Account_ID));

                EditText input = new EditText(fragment.mainActivity);
                // Input type 2 is InputType.TYPE_CLASS_NUMBER, so the keyboard offers digits only.
                input.setInputType(2);
                builder.setView(input);
                builder.setPositiveButton(fragment.getString(R.string.OK), new PlayerActionDialogListener(fragment, input, 4));
                builder.setNegativeButton(fragment.getString(R.string.CANCEL), null);
                AppUtils.showDialogFocusingInput(builder, input);
                break;
            default:
                fragment = screen;
                if (fragment.mainActivity == null)
                    return;

                // The name passed is whatever the account name view shows at the moment of the
                // press.
                fragment.mainActivity.playerSettings.blockAccount(fragment.viewedAccountId, fragment.accountName.getText().toString(), fragment.mainActivity, false);
                // Afterwards the block button reads UNBLOCK and the blocked label replaces the
                // friend label.
                fragment.blockButton.setText(fragment.getString(R.string.UNBLOCK));
                fragment.blockedLabel.setVisibility(View.VISIBLE);
                fragment.friendLabel.setVisibility(View.GONE);
                break;
        }
    }
}
