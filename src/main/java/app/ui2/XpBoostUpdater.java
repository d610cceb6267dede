/*
 * Updates the XP boost panel from two sources. Server status sets the boost label, its colour and
 * the toggle. The JSON reply about the setting sets the toggle state, enables it, and may end a
 * pending change by notifying the server and showing a dialog. Both paths share the panel's views
 * and its awaitingUpdate flag.
 */
package app.ui2;

import androidx.core.content.ContextCompat;
import android.view.View;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.network2.JsonHandler;
import app.network2.StatusListener;
import software.torrozo.nebulous.R;
import app.ui3.AppUtils;

/**
 * Fills the XP boost panel from status updates and from the JSON reply about the boost setting.
 * Both callbacks do nothing once panel.mainActivity is null.
 */
public final class XpBoostUpdater implements StatusListener, JsonHandler {
public final XpBoostFragment panel;
public XpBoostUpdater(XpBoostFragment panel) {
	this.panel = panel;
}

@Override
public void onStatus(final int boostServer, final int boostActiveSeconds, int unusedGrants, int reserved, final byte regionIndex, int instanceId, boolean statisticsInitialized, int mapIndex, int memory, boolean xpBoostEnabled, boolean hasDeveloper) {

	if (panel.mainActivity == null)
		return;
	
	// boostServer acts as the multiplier. At 1 or below nothing is updated, and the label and
	// toggle keep their earlier state.
	if (boostServer > 1) {
			
		// The expiry is now plus boostActiveSeconds. For example, 3600 gives one hour from now,
		// formatted as a short date and time in the device locale.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.SECOND, boostActiveSeconds);
		
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
		
		StringBuilder sb = new StringBuilder();
		// The text starts as, for example, "2x XP Boost", followed by either the expiry or the
		// permanent label.
		sb.append(boostServer + "x " + panel.getString(R.string.XP_Boost));
		
		// -1 seconds means the boost never expires
		if (boostActiveSeconds != -1)
			sb.append(" " + panel.getString(R.string.until) + " " + df.format(cal.getTime()));
		else
			sb.append(" " + panel.getString(R.string.Permanent));


		panel.currentBoostText.setText(sb.toString());
		panel.currentBoostText.setVisibility(View.VISIBLE);
		
		// The colour follows the multiplier: 2 is yellow, 3 is red, 4 and 5 use fixed ARGB values,
		// and any other value above 1 is lime.
		switch (boostServer) {
		case 2:
			panel.currentBoostText.setTextColor(ContextCompat.getColor(panel.mainActivity, R.color.Yellow));
			break;
		case 3:
			panel.currentBoostText.setTextColor(ContextCompat.getColor(panel.mainActivity, R.color.Red));
			break;
		case 4:
			panel.currentBoostText.setTextColor(0xFFC6A1FF);
			break;
		case 5:
			panel.currentBoostText.setTextColor(0xFF41FFAF);
			break;
		default:
			panel.currentBoostText.setTextColor(ContextCompat.getColor(panel.mainActivity, R.color.Lime));
			break;
		}	

		// update the toggle without notifying the fragment's listener
		panel.xpBoostCheckBox.setOnCheckedChangeListener(null);
		panel.xpBoostCheckBox.setChecked(xpBoostEnabled);
		// The panel itself is reattached as the listener, so the fragment handles user changes to
		// the toggle.
		panel.xpBoostCheckBox.setOnCheckedChangeListener(panel);
		
		panel.xpBoostCheckBox.setVisibility(View.VISIBLE);
		// Both the checked state and the color of the toggle follow xpBoostEnabled here.
		panel.xpBoostCheckBox.setTextColor(ContextCompat.getColor(panel.mainActivity, xpBoostEnabled ? R.color.LimeGreen : R.color.text_white));
	}
	
}

@Override
public void onResponse(String id, JSONObject json) throws JSONException {
	// The key is read before the detach check, so a missing or non-boolean value throws
	// JSONException even when the panel is gone.
	boolean xpBoostEnabled = json.getBoolean("xpBoostEnabled");
	
	if (panel.mainActivity == null)
		return;
	
	panel.xpBoostCheckBox.setChecked(xpBoostEnabled);
	// The toggle is enabled here whatever its previous state was.
	panel.xpBoostCheckBox.setEnabled(true);
	panel.xpBoostCheckBox.setTextColor(ContextCompat.getColor(panel.mainActivity, xpBoostEnabled ? R.color.LimeGreen : R.color.text_white));
	
	// Clearing the flag after sendEnd means the confirmation dialog appears once for each flagged
	// change, not on every later reply.
	if (panel.awaitingUpdate) {
		panel.mainActivity.gameServer.sendEnd();
		panel.awaitingUpdate = false;
		AppUtils.showDialog(panel.mainActivity, panel.getString(R.string.Information), panel.getString(R.string.setting_changed), panel.getString(R.string.OK), null);
	}
}

}
