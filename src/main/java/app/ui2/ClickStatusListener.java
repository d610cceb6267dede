/*
 * Keeps the autoclick section of BuyAutoclickFragment in step with the server. onStatus shows
 * which click is active and until when, and sets the enabled checkbox; onResponse applies the
 * server's clickEnabled value and, if the fragment marked a change as pending, ends the game
 * session and informs the user. Both skip UI work once mainActivity is null.
 */
package app.ui2;

import androidx.core.content.ContextCompat;
import android.content.res.Resources;
import android.view.View;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui3.AppUtils;
import app.network2.JsonHandler;
import app.network2.StatusListener;
import software.torrozo.nebulous.R;

public final class ClickStatusListener implements StatusListener, JsonHandler {
   public final BuyAutoclickFragment fragment;

   public ClickStatusListener(BuyAutoclickFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onStatus(int ignoredSecondsTillExplosion, int ignoredSecondsSinceExplosion, int ignoredPartyPlayers, int ignoredPartyMax, byte activeClick, int clickSecondsRemaining, boolean clickEnabled, int ignoredClassUnlocked, int ignoredSoldiersUnlocked, boolean ignoredPartyLocked, boolean ignoredSandbox) {
      // 0 = no click, 1 = autoclick, 2 = ultraclick
      if (this.fragment.mainActivity == null || activeClick == 0)
         return;

      DateFormat outputFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());

      // Expiry is now plus the remaining seconds, e.g. 3600 shows the moment one hour ahead in the
      // locale's short date and time.
      Calendar rightNow = Calendar.getInstance();
      rightNow.setTime(new Date());
      rightNow.add(Calendar.SECOND, clickSecondsRemaining);

      String clickType = "";
      Resources resources = this.fragment.getResources();

      switch (activeClick) {
         case 0:
            break;
         case 1:
            clickType = resources.getString(R.string.Autoclick);
            break;
         case 2:
            clickType = resources.getString(R.string.Ultraclick);
            break;
         // Any other value shows the literal text NULL, and the text color below is left as it
         // was.
         default:
            clickType = "NULL";
            break;
      }

      String clickString = clickType + " ";

      // -1 marks a click that never expires, so Permanent is shown instead of a date.
      if (clickSecondsRemaining != -1)
         clickString += this.fragment.getString(R.string.until) + " " + outputFormat.format(rightNow.getTime());
      else
         clickString += this.fragment.getString(R.string.Permanent);

      this.fragment.currentClickText.setText(clickString);
      this.fragment.currentClickText.setVisibility(View.VISIBLE);
      switch(activeClick) {
         case 1:
            this.fragment.currentClickText.setTextColor(ContextCompat.getColor(this.fragment.mainActivity, R.color.Gold));
            break;
         case 2:
            this.fragment.currentClickText.setTextColor(ContextCompat.getColor(this.fragment.mainActivity, R.color.Red));
            break;
      }

      // Removing the fragment's listener first keeps setChecked from firing it, so showing the
      // server state is not handled as a user toggle.
      this.fragment.enabledCheckBox.setOnCheckedChangeListener(null);
      this.fragment.enabledCheckBox.setChecked(clickEnabled);
      this.fragment.enabledCheckBox.setOnCheckedChangeListener(this.fragment);
      this.fragment.enabledCheckBox.setVisibility(View.VISIBLE);
      // Lime green marks an enabled click, white a disabled one.
      this.fragment.enabledCheckBox.setTextColor(ContextCompat.getColor(this.fragment.mainActivity,  clickEnabled ? R.color.LimeGreen : R.color.text_white));
   }

   @Override
   public void onResponse(String call, JSONObject response) throws JSONException {
      // getBoolean throws JSONException when the key is missing or not a boolean, before any UI is
      // touched.
      final boolean clickEnabled = response.getBoolean("clickEnabled");

      if (this.fragment.mainActivity != null) {
         this.fragment.enabledCheckBox.setChecked(clickEnabled);
         // Leaves the checkbox enabled so the user can toggle again.
         this.fragment.enabledCheckBox.setEnabled(true);
         this.fragment.enabledCheckBox.setTextColor(ContextCompat.getColor(this.fragment.mainActivity, clickEnabled ? R.color.LimeGreen : R.color.text_white));

         // The flag is cleared right after ending the session, so a later response does not end it
         // or show the dialog again.
         if (this.fragment.updatePending) {
            this.fragment.mainActivity.gameServer.sendEnd();

            this.fragment.updatePending = false;
            AppUtils.showDialog(this.fragment.mainActivity, this.fragment.getString(R.string.Information), this.fragment.getString(R.string.setting_changed), this.fragment.getString(R.string.OK), null);
         }
      }
   }
}
