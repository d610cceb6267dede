/*
 * Handles the confirm button of a clan-name dialog by sending the entered name to the server. Mode
 * 0 issues CreateClan with a kind-11 ServerResponseHandler. Any other mode first resets the host's
 * views and then issues SetClanName with a kind-10 handler. Nothing is sent when the host fragment
 * has no activity.
 */
package app.ui2;

import android.content.DialogInterface;

import java.util.HashMap;

import app.network2.AccountApi;
import app.network2.ServerResponseHandler;
import software.torrozo.nebulous.application.MainActivity;

public final class ClanNameDialogListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final MyClanFragment host;
    public final String clanName;

    public ClanNameDialogListener(MyClanFragment host, String clanName, int mode) {
        this.mode = mode;
        this.host = host;
        this.clanName = clanName;
    }

    @Override
    public final void onClick(DialogInterface dia, int which) {
        switch (this.mode) {
            case 0 -> {
                MainActivity activity = this.host.mainActivity;

                if (activity != null) {
                    AccountApi ne = activity.networkExecutors;

                    // The name travels as the only header entry, ClanName. It is sent as given,
                    // with no checks in this class.
                    HashMap headers = new HashMap<>();
                    headers.put("ClanName", this.clanName);

                    ne.sendRequest("CreateClan", headers, false,
                            new ServerResponseHandler(ne, 11));
                }
            }
            default -> {
                if (this.host.mainActivity != null) {
                    // The views are reset before the request goes out, not when the response
                    // arrives.
                    this.host.resetViews();

                    AccountApi ne = this.host.mainActivity.networkExecutors;

                    HashMap headers = new HashMap<>();
                    headers.put("ClanName", this.clanName);

                    ne.sendRequest("SetClanName", headers, false,
                            new ServerResponseHandler(ne, 10));
                }
            }
        }
    }
}
