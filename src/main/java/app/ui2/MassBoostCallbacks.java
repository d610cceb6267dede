/*
 * Takes mass boost status and the boost-enabled setting for BuyMassBoostFragment and draws them
 * into its boost text and enable checkbox. onStatus acts only for an active boost and shows the
 * amount, the end time or permanence, a color by amount and the enabled state. onResponse shows
 * the enabled flag from a JSON reply. When the fragment has marked a toggle as pending, it also
 * calls the game server's sendEnd and shows a notice.
 */
package app.ui2;

import androidx.core.content.ContextCompat;
import android.view.View;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.network2.JsonHandler;
import app.network2.StatusListener;

import org.json.JSONException;
import org.json.JSONObject;

import software.torrozo.nebulous.R;
import app.ui3.AppUtils;
import app.ui3.UiHelper;

public final class MassBoostCallbacks implements StatusListener, JsonHandler
{
    public final BuyMassBoostFragment owner;

    public MassBoostCallbacks(BuyMassBoostFragment fragment)
    {
        this.owner = fragment;
    }

    @Override
    public void onStatus(int active, int cost, int playerCount, int gameMode, byte expiry, int massBoost, boolean cloaked, int boostAmount, int secondsRemaining, boolean paid, boolean boostEnabled) {
        BuyMassBoostFragment self = this.owner;
        if (self.mainActivity == null)
            return;
        // When the boost amount is zero or less, nothing on screen is changed.
        if (boostAmount > 0)
        {
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            // Field 13 is Calendar.SECOND, so 3600 seconds gives an end one hour from now; style 3
            // is DateFormat.SHORT for both the date and the time.
            c.add(13, secondsRemaining);
            int dateFormat = 3;
            int timeFormat = 3;
            DateFormat format = DateFormat.getDateTimeInstance(dateFormat, timeFormat, Locale.getDefault());

            String storedBoostText = "+" + boostAmount + " " + self.getString(R.string.Mass_Boost);

            // -1 means the boost does not expire
            String endDate;
            if (secondsRemaining != -1) {
                endDate = new StringBuilder(storedBoostText).append(" ").append(self.getString(R.string.until)).append(" ")
                .append(format.format(c.getTime())).toString();
            }
            else {
                endDate = new StringBuilder(storedBoostText).append(" ").append(self.getString(R.string.Permanent)).toString();
            }

            self.currentBoostText.setText(endDate);
            self.currentBoostText.setVisibility(View.VISIBLE);

            int colorResId;
            // An amount of 20 shows lime, 40 shows magenta, and any other amount shows white.
            switch (boostAmount)
            {
            case 20: {
                self.currentBoostText.setTextColor(UiHelper.colorLime);
                break;
            }
            case 40: {
                self.currentBoostText.setTextColor(UiHelper.colorMagenta);
                break;
            }
            default: {
                self.currentBoostText.setTextColor(ContextCompat.getColor(self.mainActivity, R.color.text_white));
                break;
            }
            }

            // The listener is detached while setChecked runs, so showing the server's value does
            // not fire the fragment's own change handler; it is then reattached.
            self.enabledCheckBox.setOnCheckedChangeListener(null);
            self.enabledCheckBox.setChecked(boostEnabled);
            self.enabledCheckBox.setOnCheckedChangeListener(self);
            self.enabledCheckBox.setVisibility(View.VISIBLE);

            colorResId = boostEnabled ? R.color.LimeGreen : R.color.text_white;
            self.enabledCheckBox.setTextColor(ContextCompat.getColor(self.mainActivity, colorResId));
        }
    }

    @Override
    public void onResponse(String source, JSONObject obj) throws JSONException
    {
        // The flag is read before the detached check, so a reply without massBoostEnabled throws
        // JSONException even when the fragment is gone.
        boolean enabled = obj.getBoolean("massBoostEnabled");
        BuyMassBoostFragment self = this.owner;
        if (self.mainActivity == null)
            return;

        self.enabledCheckBox.setChecked(enabled);
        // The checkbox is made usable once the server's value is shown.
        self.enabledCheckBox.setEnabled(true);

        int colorResId = enabled ? R.color.LimeGreen : R.color.text_white;
        self.enabledCheckBox.setTextColor(ContextCompat.getColor(self.mainActivity, colorResId));

        // pendingToggle is cleared after sendEnd, so the notice appears once for each requested
        // change.
        if (self.pendingToggle)
        {
            self.mainActivity.gameServer.sendEnd();
            self.pendingToggle = false;
            AppUtils.showDialog(self.mainActivity, self.getString(R.string.Information), self.getString(R.string.setting_changed), self.getString(R.string.OK), null);
        }
    }
}
