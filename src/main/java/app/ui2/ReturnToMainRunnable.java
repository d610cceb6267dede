/*
 * Holds an AvatarFragment, the Cell picked on it and a mode, all final and set once by the
 * constructor, and applies the pick when run() is invoked.
 */
package app.ui2;

import app.game.BattleEngine;
import app.game.Cell;
import app.network2.ItemCategory;
import software.torrozo.nebulous.application.MainActivity;

/**
 * Stores the cell's code in BattleEngine.pendingCell and goes back. Mode 0 and every other mode
 * take the same steps.
 */
public final class ReturnToMainRunnable implements Runnable
{
   public final int mode;
   public final AvatarFragment owner;
   public final Cell value;

   /**
    * mode only selects a switch branch and is not used for anything else.
    */
   public ReturnToMainRunnable(final AvatarFragment owner, final Cell value, final int mode) {
      this.mode = mode;
      this.owner = owner;
      this.value = value;
   }

   @Override
   public final void run() {
      final int mode = this.mode;
      final Cell value = this.value;
      final AvatarFragment owner = this.owner;
      switch (mode) {
         default: {
            final ItemCategory category = AvatarFragment.pendingCategory;
            // The static pendingCell is written before the back step and regardless of it, so the
            // code is kept even when the owner has no activity. value must not be null or reading
            // code throws.
            BattleEngine.pendingCell.set(value.code);
            final MainActivity mainActivity = owner.mainActivity;
            if (mainActivity != null) {
               mainActivity.onBackPressed();
            }
            break;
         }
         case 0: {
            final ItemCategory category = AvatarFragment.pendingCategory;
            BattleEngine.pendingCell.set(value.code);
            final MainActivity mainActivity2 = owner.mainActivity;
            if (mainActivity2 != null) {
               mainActivity2.onBackPressed();
            }
            break;
         }
      }
   }
}
