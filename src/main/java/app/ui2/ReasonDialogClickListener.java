/*
 * Runs a search on an avatar fragment with the text typed into a dialog when the dialog's button
 * is pressed. Mode 0 searches with ReportReason.POPULAR and any other mode with ReportReason.NEW;
 * in both cases the text is read at click time, not when the listener was built.
 */
package app.ui2;

import android.content.DialogInterface;
import android.widget.EditText;

import app.network2.ItemCategory;
import app.network2.ReportReason;

public final class ReasonDialogClickListener implements DialogInterface.OnClickListener
{
   public final int mode;
   public final AvatarFragment owner;
   public final EditText textInput;
   
   public ReasonDialogClickListener(AvatarFragment owner, EditText textInput, int mode)
   {
      this.mode = mode;
      this.owner = owner;
      this.textInput = textInput;
   }
   
   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      int mode = this.mode;
      EditText textInput = this.textInput;
      AvatarFragment owner = this.owner;
      switch(mode){
      case 0:
         ItemCategory itemCategory = AvatarFragment.pendingCategory;
         owner.setSearch(textInput.getText().toString(), ReportReason.POPULAR);
         return;
      default:
         itemCategory = AvatarFragment.pendingCategory;
         owner.setSearch(textInput.getText().toString(), ReportReason.NEW);
      }
   }
}
