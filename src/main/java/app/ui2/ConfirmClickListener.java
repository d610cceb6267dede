/*
 * Handles a dialog button for a mail writing fragment: mode 0 sends a command through the
 * activity, and any other mode clears the draft saved on the activity and empties the subject and
 * message fields.
 */
package app.ui2;

import android.content.DialogInterface;

import software.torrozo.nebulous.application.MainActivity;

public final class ConfirmClickListener implements DialogInterface.OnClickListener
{
   public final int mode;
   public final WriteMailFragment owner;
   
   public ConfirmClickListener(WriteMailFragment owner, int mode)
   {
      this.mode = mode;
      this.owner = owner;
   }
   
   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      int mode = this.mode;
      WriteMailFragment owner = this.owner;
      switch(mode){
      case 0:
         MainActivity mainActivity = owner.mainActivity;
         if (mainActivity != null)
            mainActivity.sendCommand((byte)27, (byte)0);
         return;
      default:
         mainActivity = owner.mainActivity;
         // Nothing is cleared when the fragment has no activity, not even the on-screen fields.
         if (mainActivity != null)
         {
            mainActivity.mailDraftSubject = null;
            mainActivity.mailDraftMessage = null;
            owner.subjectEdit.setText("");
            owner.messageEdit.setText("");
         }
      }
   }
}
