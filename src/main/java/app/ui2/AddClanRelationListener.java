/*
 * Handles the positive button of a dialog that adds a clan as an ally or an enemy. It parses the
 * typed clan ID and sends an AddClanAlly or AddClanEnemy request with no callback. It then shows
 * the fragment's loading overlay and asks for the player's own clan relations, passing a
 * MultiCallback built from the fragment and clan name. Any exception along the way, such as a
 * non-numeric ID, is shown as an error dialog instead.
 */
package app.ui2;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;

import app.network2.AccountApi;
import app.ui3.AppUtils;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class AddClanRelationListener implements DialogInterface.OnClickListener {
    public final ClanRelationsFragment fragment;
    /**
     * Chooses which request onClick sends: true sends AddClanAlly, false sends AddClanEnemy.
     */
    public final boolean isAlly;
    public final EditText clanIdInput;

    public AddClanRelationListener(ClanRelationsFragment fragment, boolean isAlly, EditText clanIdInput) {
        this.fragment = fragment;
        this.isAlly = isAlly;
        this.clanIdInput = clanIdInput;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ClanRelationsFragment fragment = this.fragment;
        MainActivity mainActivity = fragment.mainActivity;
        // Returns silently when the fragment has no activity, so nothing is sent and no dialog
        // appears.
        if (mainActivity == null)
            return;

        AccountApi accountApi = mainActivity.networkExecutors;
        boolean isAlly = this.isAlly;
        EditText clanIdInput = this.clanIdInput;
        try {
            if (isAlly) {
                // parseInt throws NumberFormatException for empty text, non-digits or values
                // outside int range; the catch below turns that into the error dialog before any
                // request goes out.
                int clanId = Integer.parseInt(clanIdInput.getText().toString());
                HashMap params = new HashMap<>();
                params.put("clanID", clanId);
                accountApi.sendRequest("AddClanAlly", params, false, null);
            } else {
                int clanId = Integer.parseInt(clanIdInput.getText().toString());
                HashMap params = new HashMap<>();
                params.put("clanID", clanId);
                accountApi.sendRequest("AddClanEnemy", params, false, null);
            }

            View loadingOverlay = fragment.loadingOverlay;
            loadingOverlay.setVisibility(View.VISIBLE);

            // The relation refresh is keyed by the local player's clan name from settings, not by
            // the entered ID.
            MainActivity mainActivity2 = fragment.mainActivity;
            AccountApi accountApi2 = mainActivity2.networkExecutors;
            String clanName = mainActivity2.playerSettings.clanName;
            HashMap relationParams = new HashMap<>();
            relationParams.put("clanName", clanName);
            MultiCallback callback = new MultiCallback(fragment, clanName);
            accountApi2.sendRequest("GetClanRelations", relationParams, false, callback);
        } catch (Exception e) {
            AppUtils.showDialog(fragment.mainActivity, fragment.getString(software.torrozo.nebulous.R.string.ERROR), e.getLocalizedMessage(), fragment.getString(software.torrozo.nebulous.R.string.OK), null);
        }
    }
}
