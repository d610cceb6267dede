/*
 * Dialog listener that, on click, hands the stored Rarity to the owner's activity through
 * onGameOverUi with -1 as the second argument. The which value given at construction picks a
 * branch, and the dialog and id passed to onClick are not used.
 */
package app.ui2;

import android.content.DialogInterface;

import app.game.Rarity;
import software.torrozo.nebulous.application.MainActivity;

public final class PackClickListener implements DialogInterface.OnClickListener {
   /**
    * Fixed per listener, unlike the button id supplied at click time.
    */
   public final int which;
   public final AvatarFragment owner;
   public final Rarity item;

   public PackClickListener(AvatarFragment owner, Rarity item, int which) {
      this.which = which;
      this.owner = owner;
      this.item = item;
   }

   @Override
   public final void onClick(DialogInterface dialog, int id)  {
      // every variant does the same thing
      switch (this.which) {
         case 0: {
            final Rarity tmpPb = item;
            // Only runs while the owner is attached; after onDetach the click does nothing.
            if (owner.mainActivity != null)
               owner.mainActivity.onGameOverUi(tmpPb, -1);
            break;
         }
         case 1: {
            final Rarity tmpPb = item;
            if (owner.mainActivity != null)
               owner.mainActivity.onGameOverUi(tmpPb, -1);
            break;
         }
         case 2: {
            final Rarity tmpPb = item;
            if (owner.mainActivity != null)
               owner.mainActivity.onGameOverUi(tmpPb, -1);
            break;
         }
         case 3: {
            final Rarity tmpPb = item;
            if (owner.mainActivity != null)
               owner.mainActivity.onGameOverUi(tmpPb, -1);
            break;
         }
         case 4: {
            final Rarity tmpPb = item;
            if (owner.mainActivity != null)
               owner.mainActivity.onGameOverUi(tmpPb, -1);
            break;
         }
         // Any which outside 0 to 4 behaves the same way.
         default: {
            final Rarity tmpPb = item;
            if (owner.mainActivity != null)
               owner.mainActivity.onGameOverUi(tmpPb, -1);
            break;
         }
      }
   }
}
