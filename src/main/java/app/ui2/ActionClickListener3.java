/*
 * Handles a dialog's click in one of three ways, chosen by the mode fixed at construction. Mode 0
 * starts a clan contribution purchase, mode 1 applies a chosen app language, and any other mode
 * sends a mail built from a WriteMailFragment's fields. The target is cast to the type that mode
 * expects, so the caller must pair mode and target correctly, or onClick throws
 * ClassCastException. Each branch returns early when its fragment has no MainActivity set.
 */
package app.ui2;

import android.content.DialogInterface;
import android.os.Build;

import java.util.Objects;

import java.util.HashMap;

import app.game.Rank;
import app.network2.AccountApi;
import app.network2.RequestDispatcher;
import software.torrozo.nebulous.application.MainActivity;
import android.app.LocaleManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

public final class ActionClickListener3 implements DialogInterface.OnClickListener {
   public final int mode;
   public final Object target;
   /**
    * Its meaning depends on mode: the purchase amount for 0, a 1-based language index for 1, and
    * the recipient account id otherwise.
    */
   public final int value;

   public ActionClickListener3(Object target, int value, int mode) {
      this.mode = mode;
      this.target = target;
      this.value = value;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
     switch (this.mode) {
      case 0: {
         MyClanFragment fragment = (MyClanFragment) this.target;
         int amount = this.value;
         MainActivity activity = fragment.mainActivity;
         if (activity == null) {
            return;
         }

         // The same amount fills both numeric arguments. The outcome is reported back to the
         // fragment through MultiCallback code 1.
         activity.startPurchase("CLAN_CONTRIBUTION", amount, amount, new MultiCallback(fragment, 1));
         break;
      }
      case 1: {
         OptionSelectionListener listener = (OptionSelectionListener) this.target;
         int index    = this.value;
         if (listener.owner.mainActivity == null) {
            return;
         }
         // The index is 1-based, so a value of 1 reads languageCodes[0] and a value of 0 would
         // throw ArrayIndexOutOfBoundsException.
         LocaleList    colorValue = LocaleList.forLanguageTags(OptionsFragment.languageCodes[index - 1]);
         MainActivity  activity   = listener.owner.mainActivity;
         Objects.requireNonNull(colorValue);

         // API 33+ hands the value to the system service; older versions set it as default and restart the activity
         if (Build.VERSION.SDK_INT >= 33) {
            Object service = activity.getSystemService(LocaleManager.class);
            if (service != null) {
               ((LocaleManager) service).setApplicationLocales(colorValue);
            }
         } else if (!colorValue.equals(LocaleList.getDefault())) {
            LocaleList.setDefault(colorValue);
            Resources resources = activity.getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.setLocales(colorValue);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            // Recreating makes the activity reload its views and resources under the new
            // configuration.
            activity.recreate();
         }
         break;
      }
      default: {
         WriteMailFragment fragment = (WriteMailFragment) this.target;
         int recipientId = this.value;
         MainActivity activity = fragment.mainActivity;
         if (activity == null) {
            return;
         }
         AccountApi api = activity.networkExecutors;
         String subject = fragment.subjectEdit.getText().toString();
         String message  = fragment.messageEdit.getText().toString();
         boolean toAllClan  = fragment.allClanCheck.isChecked();
         com.google.android.gms.internal.measurement.g3_2 roles = AccountApi.roleValues;
         // rankIds is indexed by spinner position, so its ids must be in the same order as the
         // spinner's items.
         Integer      rankId  = (Integer) fragment.rankIds.get(fragment.rankSpinner.getSelectedItemPosition());
         Rank rank  = (Rank) roles.c.get(rankId);
         MultiCallback callback = new MultiCallback(fragment, 13);
         api.getClass();
         HashMap map = new HashMap<>();
         map.put("ToAID", recipientId);
         map.put("ToAllClan", toAllClan);
         // A rank id missing from the roles map is sent as Rank.INVALID, never as null.
         map.put("ClanRole", rank == null ? Rank.INVALID : rank);
         map.put("Subject", subject);
         map.put("Message", message);

         // The reply reaches the fragment through a RequestDispatcher (code 2) that wraps
         // MultiCallback code 13.
         api.sendRequest("SendMail", map, false, new RequestDispatcher(callback, 2));
         break;
      }
     }
   }
}
