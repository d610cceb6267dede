/*
 * Converts a time-limit spinner choice into playerSettings.gameDuration. options must list the
 * same entries, in the same order, as the spinner.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public final class TimeLimitSelectedListener implements AdapterView.OnItemSelectedListener {

    public final PrivateGameSetupFragment owner;
    public final ArrayList options;

    public TimeLimitSelectedListener(PrivateGameSetupFragment owner, ArrayList options) {
        this.owner = owner;
        this.options = options;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (this.owner.mainActivity == null)
            return;

        var timesLeftStrings = (ArrayList<String>) this.options;
        // The "∞" entry maps to 32767, the largest short. Any other position p gives (p+1)*60; for
        // example, position 4 yields 300.
        if (timesLeftStrings.get(position).equals("\u221E"))
            this.owner.mainActivity.playerSettings.gameDuration = 32767;
        else
            this.owner.mainActivity.playerSettings.gameDuration = (short) ((position + 1) * 60);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
