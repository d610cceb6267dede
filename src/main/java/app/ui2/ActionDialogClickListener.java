/*
 * Handles a button press in a dialog shown for a RamadanPackFragment. The action comes from the
 * mode set at construction, not from which button was pressed.
 */
package app.ui2;

import android.content.DialogInterface;

import software.torrozo.nebulous.application.MainActivity;

public final class ActionDialogClickListener implements DialogInterface.OnClickListener
{
   public final int mode;
   public final RamadanPackFragment owner;

   public ActionDialogClickListener(final RamadanPackFragment owner, final int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public final void onClick(final DialogInterface dialogInterface, final int which) {
      final int mode = this.mode;
      final RamadanPackFragment owner = this.owner;
      // The which argument is ignored. Mode 0 sends command 12 to the activity and any other mode
      // goes back, and each acts only while the owner still has an activity.
      switch (mode) {
         default: {
            final MainActivity mainActivity = owner.mainActivity;
            if (mainActivity != null) {
               mainActivity.onBackPressed();
            }
            break;
         }
         case 0: {
            final MainActivity mainActivity2 = owner.mainActivity;
            if (mainActivity2 != null) {
               mainActivity2.sendCommand((byte)12, (byte)0);
            }
            break;
         }
      }
   }
}
