/*
 * Dialog button handler that stores a ShopItem in the player's game settings and applies a volume
 * typed into valueField. Each case assigns the item, parses the field as a float for setVolume,
 * and then calls goBack whether or not parsing succeeded. Nothing happens when the fragment has no
 * activity.
 */
package app.ui2;

import android.content.DialogInterface;
import android.widget.EditText;

import app.game.ShopItem;
import app.network2.GameSettings;
import app.network2.ItemCategory;
import app.ui3.AppUtils;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class ValueDialogClickListener implements DialogInterface.OnClickListener {
   public final int id;
   public final AvatarFragment fragment;
   public final ShopItem item;
   public final EditText valueField;

   public ValueDialogClickListener(AvatarFragment fragment, ShopItem item, EditText valueField, int id) {
      this.id = id;
      this.fragment = fragment;
      this.item = item;
      this.valueField = valueField;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      int id = this.id;
      EditText valueField = this.valueField;
      ShopItem item = this.item;
      AvatarFragment fragment = this.fragment;
      // id selects which mode is replaced: 0 the base mode, 1 the mode, otherwise both
      switch (id) {
         case 0: {
            ItemCategory state = AvatarFragment.pendingCategory;
            MainActivity mainActivity = fragment.mainActivity;
            // A detached fragment has no activity, so the click is ignored.
            if (mainActivity != null) {
               // The item is stored before parsing, so it stays set even if the volume text is
               // rejected.
               mainActivity.playerSettings.gameSettings.baseMode = item;
               try {
                  // Float.parseFloat accepts forms such as "0.5" or "1e-1"; empty or non-numeric
                  // text throws NumberFormatException, caught below together with anything
                  // setVolume throws.
                  float volume = Float.parseFloat(valueField.getText().toString());
                  fragment.mainActivity.playerSettings.gameSettings.setVolume(volume);
               } catch (Exception e) {
                  // The error dialog shows the exception's localized message; goBack still
                  // follows.
                  AppUtils.showDialog(fragment.mainActivity, fragment.getString(R.string.ERROR), e.getLocalizedMessage(), fragment.getString(R.string.OK), null);
               }
               fragment.goBack();
            }
            return;
         }
         case 1: {
            ItemCategory state = AvatarFragment.pendingCategory;
            MainActivity mainActivity = fragment.mainActivity;
            if (mainActivity != null) {
               // As in case 0, but the item becomes the mode.
               mainActivity.playerSettings.gameSettings.mode = item;
               try {
                  float volume = Float.parseFloat(valueField.getText().toString());
                  fragment.mainActivity.playerSettings.gameSettings.setVolume(volume);
               } catch (Exception e) {
                  AppUtils.showDialog(fragment.mainActivity, fragment.getString(R.string.ERROR), e.getLocalizedMessage(), fragment.getString(R.string.OK), null);
               }
               fragment.goBack();
            }
            return;
         }
         default: {
            ItemCategory state = AvatarFragment.pendingCategory;
            MainActivity mainActivity = fragment.mainActivity;
            if (mainActivity != null) {
               // Both modes receive the same item before the volume is parsed.
               GameSettings gameSettings = mainActivity.playerSettings.gameSettings;
               gameSettings.baseMode = item;
               gameSettings.mode = item;
               try {
                  float volume = Float.parseFloat(valueField.getText().toString());
                  fragment.mainActivity.playerSettings.gameSettings.setVolume(volume);
               } catch (Exception e) {
                  AppUtils.showDialog(fragment.mainActivity, fragment.getString(R.string.ERROR), e.getLocalizedMessage(), fragment.getString(R.string.OK), null);
               }
               fragment.goBack();
            }
            return;
         }
      }
   }
}
