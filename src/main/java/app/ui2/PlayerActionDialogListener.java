/*
 * Handles the positive button of player action dialogs in PlayerFragment, choosing the action by
 * mode and reading inputField. Mode 0 sets or clears a friendly name, 1 opens a second dialog to
 * give plasma, 2 and 3 remove a clan member and can prepare a mail with the reason, and any other
 * mode promotes or demotes after the account ID is typed again. Each path first checks that the
 * fragment still has its mainActivity.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import app.game.Rank;
import app.ui.ConfirmDialogListener;
import software.torrozo.nebulous.R;
import app.network2.PlayerSettings;
import app.ui3.AppUtils;

public final class PlayerActionDialogListener implements DialogInterface.OnClickListener
{
   public final int mode;
   public final PlayerFragment fragment;
   public final EditText inputField;

   public PlayerActionDialogListener(PlayerFragment fragment, EditText inputField, int mode)
   {
      this.mode = mode;
      this.fragment = fragment;
      this.inputField = inputField;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      switch (mode) {
      // Any mode not in 0 to 3 lands here. A non-numeric entry or an ID that differs from
      // viewedAccountId shows the Invalid Account ID dialog, and other exceptions are only logged.
      default:
         if (fragment.mainActivity != null) {
            try {
               // the account ID has to be typed again to confirm
               int editAccountID = Integer.parseInt(inputField.getText().toString());
               if (editAccountID == fragment.viewedAccountId) {
                  // Requests the opposite of the member's current clan role, so one path serves
                  // both promote and demote.
                  fragment.mainActivity.networkExecutors.promoteClanMember(fragment.viewedAccountId, fragment.playerInfo.clanRole.getOpposite());

                  // The buttons stay disabled until getPlayerStats reports back to the fragment
                  // with fresh data.
                  fragment.promoteButton.setEnabled(false);
                  fragment.demoteButton.setEnabled(false);
                  fragment.removeMemberButton.setEnabled(false);
                  fragment.mainActivity.networkExecutors.getPlayerStats(null, fragment.viewedAccountId, fragment);
               } else
                  AppUtils.showDialog(fragment.mainActivity, fragment.getString(R.string.ERROR), fragment.getString(R.string.Invalid_Account_ID_), fragment.mainActivity.getText(R.string.OK), null);
            } catch (NumberFormatException ex) {
               AppUtils.showDialog(fragment.mainActivity, fragment.getString(R.string.ERROR), fragment.getString(R.string.Invalid_Account_ID_), fragment.mainActivity.getText(R.string.OK), null);
            } catch (Exception ex) {
               Logger.getLogger(fragment.getClass().getName()).log(Level.SEVERE, ex.getMessage());
            }
         }
         break;
      case 1:
         if (fragment.mainActivity != null) {
            int sum = 0;
            try {
               // A non-numeric amount throws here, and the catch below shows the exception message
               // as an error.
               sum = Integer.parseInt(inputField.getText().toString());

               AlertDialog.Builder builder = new AlertDialog.Builder(fragment.mainActivity);
               builder.setTitle(fragment.getString(R.string.GIVE_PLASMA));
               String message = fragment.getString(R.string.GIVE_PLASMA) + " " + fragment.getString(R.string.To) + "\n" + fragment.displayName + "\n" + fragment.viewedAccountId + "\n"
                     + fragment.getString(R.string.Cost_) + " " + 100 + " " + fragment.getString(R.string.Plasma) + "\n" + fragment.getString(R.string.Specify_amount_again_to_confirm_);
               builder.setMessage(message);
               EditText confirmBox = new EditText(fragment.mainActivity);
               confirmBox.setInputType(InputType.TYPE_CLASS_NUMBER);
               builder.setView(confirmBox);
               // The parsed amount and the new input box are passed to ConfirmDialogListener with
               // code 6, which handles the confirmation.
               builder.setPositiveButton(fragment.getString(R.string.OK), new ConfirmDialogListener(fragment, confirmBox, sum, 6));
               builder.setNegativeButton(fragment.getString(R.string.CANCEL), null);

               AppUtils.showDialogFocusingInput(builder, confirmBox);
            } catch (Exception ex) {
               AppUtils.showDialog(fragment.mainActivity, fragment.getString(R.string.ERROR), ex.getMessage(), fragment.getString(R.string.OK), null);
            }
         }
         break;
      case 2:
         if (fragment.mainActivity != null) {
            // Mode 2 passes true and mode 3 passes false to removeClanMember. Apart from that flag
            // and the mail subject, the two branches are the same.
            fragment.mainActivity.networkExecutors.removeClanMember(fragment.viewedAccountId, true);

            fragment.promoteButton.setEnabled(false);
            fragment.demoteButton.setEnabled(false);
            fragment.removeMemberButton.setEnabled(false);
            fragment.mainActivity.networkExecutors.getPlayerStats(null, fragment.viewedAccountId, fragment);

            // An empty reason sends no mail. Otherwise the draft fields are set before command 51
            // is sent, so they are in place when it runs.
            if (!inputField.getText().toString().isEmpty()) {
               fragment.mainActivity.mailRecipientId = fragment.viewedAccountId;
               fragment.mainActivity.mailRecipientName = fragment.accountName.getText();
               fragment.mainActivity.mailDraftSubject = "Banned from " + fragment.mainActivity.playerSettings.clanName;
               fragment.mainActivity.mailDraftMessage = "Reason: " + inputField.getText().toString();
               fragment.mainActivity.sendCommand((byte) 51, (byte) 0);
            }
         }
         break;
      case 3:
         if (fragment.mainActivity != null) {
            fragment.mainActivity.networkExecutors.removeClanMember(fragment.viewedAccountId, false);

            fragment.promoteButton.setEnabled(false);
            fragment.demoteButton.setEnabled(false);
            fragment.removeMemberButton.setEnabled(false);
            fragment.mainActivity.networkExecutors.getPlayerStats(null, fragment.viewedAccountId, fragment);

            if (!inputField.getText().toString().isEmpty()) {
               fragment.mainActivity.mailRecipientId = fragment.viewedAccountId;
               fragment.mainActivity.mailRecipientName = fragment.accountName.getText();
               fragment.mainActivity.mailDraftSubject = "Kicked from " + fragment.mainActivity.playerSettings.clanName;
               fragment.mainActivity.mailDraftMessage = "Reason: " + inputField.getText().toString();
               fragment.mainActivity.sendCommand((byte) 51, (byte) 0);
            }
         }
         break;
      case 0:
         if (fragment.mainActivity != null) {
            PlayerSettings pSettings = fragment.mainActivity.playerSettings;
            String nickname = inputField.getText().toString();
            HashMap nicknames = pSettings.friendlyNames;

            // A non-empty name is stored under the account ID and an empty one removes the entry.
            // The dirty flag is set in both cases.
            if (nickname != null && !nickname.isEmpty())
               nicknames.put(fragment.viewedAccountId, nickname);
            else
               nicknames.remove(Integer.valueOf(fragment.viewedAccountId));
            pSettings.friendlyNamesDirty = true;

            // The name shown comes back from the map, falling back to displayName when none is
            // stored. The rename button turns green only while a friendly name exists.
            String savedNickname = fragment.mainActivity.playerSettings.friendlyNames.get(fragment.viewedAccountId);
            fragment.accountName.setText(savedNickname != null ? savedNickname : fragment.displayName);
            fragment.renameButton.setBackgroundResource(fragment.mainActivity.playerSettings.friendlyNames.containsKey(Integer.valueOf(fragment.viewedAccountId)) ? R.drawable.button_menu_green : R.drawable.button_menu);
         }
         break;
      }
   }
}
