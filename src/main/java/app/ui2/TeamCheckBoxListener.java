/*
 * Keeps one checkbox and the three others passed to its listener mutually exclusive. When a box
 * becomes checked, it unchecks the other three and stores a value in the activity's
 * playerSettings.splitPreference.
 */
package app.ui2;

import android.widget.CheckBox;
import android.widget.CompoundButton;

public final class TeamCheckBoxListener implements CompoundButton.OnCheckedChangeListener
{
   // the team mode this box stands for; checking it unchecks the other three
   public final int mode;
   public final PlayerFragment owner;
   public final CheckBox firstBox;
   public final CheckBox secondBox;
   public final CheckBox thirdBox;

   public TeamCheckBoxListener(final PlayerFragment owner, final CheckBox firstBox, final CheckBox secondBox, final CheckBox thirdBox, final int mode) {
      this.mode = mode;
      this.owner = owner;
      this.firstBox = firstBox;
      this.secondBox = secondBox;
      this.thirdBox = thirdBox;
   }

   @Override
   public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
      final int mode = this.mode;
      final CompoundButton thirdBox = this.thirdBox;
      final CompoundButton secondBox = this.secondBox;
      final CompoundButton firstBox = this.firstBox;
      final PlayerFragment owner = this.owner;
      // Modes 0, 1 and 2 store that same number and any other mode stores 3. Example: a listener
      // built with mode 5 writes splitPreference = 3.
      switch (mode) {
         default: {
            // Without an activity the change is ignored, and the other boxes keep their state.
            if (owner.mainActivity != null) {
               // Unchecking a box changes nothing here, so the group can end with no box checked.
               // A box that setChecked(false) turns off fires its listener with false, which this
               // class ignores, so the calls do not recurse.
               if (isChecked) {
                  firstBox.setChecked(false);
                  secondBox.setChecked(false);
                  thirdBox.setChecked(false);
                  owner.mainActivity.playerSettings.splitPreference = 3;
               }
            }
            else {
               return;
            }
            break;
         }
         case 2: {
            if (owner.mainActivity != null) {
               if (isChecked) {
                  firstBox.setChecked(false);
                  secondBox.setChecked(false);
                  thirdBox.setChecked(false);
                  owner.mainActivity.playerSettings.splitPreference = 2;
               }
            }
            else {
               return;
            }
            break;
         }
         case 1: {
            if (owner.mainActivity != null) {
               if (isChecked) {
                  firstBox.setChecked(false);
                  secondBox.setChecked(false);
                  thirdBox.setChecked(false);
                  owner.mainActivity.playerSettings.splitPreference = 1;
               }
            }
            else {
               return;
            }
            break;
         }
         case 0: {
            if (owner.mainActivity != null) {
               if (isChecked) {
                  firstBox.setChecked(false);
                  secondBox.setChecked(false);
                  thirdBox.setChecked(false);
                  owner.mainActivity.playerSettings.splitPreference = 0;
               }
            }
            else {
               return;
            }
            break;
         }
      }
   }
}
