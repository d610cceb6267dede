/*
 * Runnable that applies one main-activity UI update chosen by id, with value as its data.
 * Depending on the case, value is a view visibility, an idle count, an account id checked against
 * the blocked list, a game mode choice or a server restart number.
 */
package app.ui2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class MainActivityUiRunnable implements Runnable {
   public final int id;
   public final MainActivity activity;
   public final int value;

   public MainActivityUiRunnable(MainActivity activity, int value, int id) {
      this.id = id;
      this.activity = activity;
      this.value = value;
   }

   @Override
   public final void run() {
      int id = this.id;
      int value = this.value;
      MainActivity activity = this.activity;
      // id selects which UI update runs with value
      switch (id) {
         case 0:
            // value is a View visibility constant.
            activity.rpgButton.setVisibility(value);
            return;
         case 1: {
            Object emptyState = MainActivity.EMPTY_STATE;
            // A negative count clears the status line; otherwise it reads "IDLE - n", and only at
            // exactly 5 is a warning dialog also shown, whose OK button uses ConfirmDialogListener
            // with selector 7.
            if (value < 0) {
               activity.showStatusMessage(null);
            } else {
               activity.showStatusMessage(activity.getString(R.string.IDLE) + " - " + value);
               if (value == 5) {
                  Dialog dialog = new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(activity.getString(R.string.Warning)).setMessage(activity.getString(R.string.IDLE))
                        .setPositiveButton(activity.getString(R.string.OK), new ConfirmDialogListener(7, activity)).create();
                  // Shown only when the created dialog has a window.
                  if (dialog.getWindow() != null) {
                     dialog.show();
                  }
               }
            }
            return;
         }
         case 2:
            // value is an account id; the private-message icon appears only for ids not blocked,
            // while the nav bar is visible and chat is closed.
            if (!activity.playerSettings.blockedAccountIds.contains(value) && activity.navLayout.getVisibility() == View.VISIBLE && !activity.chatOpen) {
               activity.chatPmIcon.setVisibility(View.VISIBLE);
            }
            return;
         case 3:
            // Same rule for the group chat icon.
            if (activity.navLayout.getVisibility() == View.VISIBLE && !activity.chatOpen && !activity.playerSettings.blockedAccountIds.contains(value)) {
               activity.chatGroupIcon.setVisibility(View.VISIBLE);
            }
            return;
         case 4:
            // Stores the mode choice before the requeue button is shown.
            activity.gameModeChoice = value;
            activity.requeueButton.setVisibility(View.VISIBLE);
            return;
         case 5:
            // Same rule for the game chat icon.
            if (activity.navLayout.getVisibility() == View.VISIBLE && !activity.chatOpen && !activity.playerSettings.blockedAccountIds.contains(value)) {
               activity.chatGameIcon.setVisibility(View.VISIBLE);
            }
            return;
         default: {
            Object emptyState = MainActivity.EMPTY_STATE;
            // Any other id reports a server restart with value appended.
            activity.showStatusMessage(activity.getString(R.string.Server_Restart_) + " " + value);
            return;
         }
      }
   }
}
