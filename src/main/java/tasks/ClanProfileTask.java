/*
 * Receives the reply to a clan profile save. A failure is reported through the activity's
 * AccountApi. On success, the saved text, colour bytes and font kinds are copied into the fragment
 * before GetClanInfo is requested for the same clan.
 */
package tasks;

import java.util.HashMap;

import org.json.JSONObject;

import app.game.Kind;
import app.network2.AccountApi;
import app.network2.JsonHandler;
import app.ui2.ClanProfileFragment;
import app.ui2.ServerResponseHandler;

/**
 * Answers AccountApi.updateClanProfile. An error is shown; otherwise the clan's info is asked for
 * again, and its reply (ClanProfileFragment.onRoomJoined) shows the saved text and the "Saved"
 * dialog.
 */
public final class ClanProfileTask implements JsonHandler {
    public final ClanProfileFragment fragment;
    public final String profile;
    public final byte[] colors;
    public final Kind[] fonts;

    public ClanProfileTask(ClanProfileFragment fragment, String profile, byte[] colors, Kind[] fonts) {
        this.fragment = fragment;
        this.profile = profile;
        this.colors = colors;
        this.fonts = fonts;
    }

    @Override
    public void onResponse(String error, JSONObject response) {
        // With no activity there is no AccountApi to report through or send with, so the reply is
        // dropped.
        if (fragment.mainActivity == null)
            return;
        AccountApi api = fragment.mainActivity.networkExecutors;
        if (error != null) {
            api.showError(error, false);
            return;
        }
        // The fields change only after a successful reply, so a failed save leaves the fragment's
        // previous profile in place.
        fragment.profileText = profile;
        fragment.profileBytes = colors;
        fragment.profileStyles = fonts;
        HashMap params = new HashMap();
        params.put("clanID", fragment.clanId);
        api.sendRequest("GetClanInfo", params, false, new ServerResponseHandler(api, fragment.clanId, 3));
    }
}
