/*
 * Dialog confirmation handler for a clan invitation. Code 0 joins the clan by the invite's type
 * value and redraws the list. Any other code sends a rejection for this one clan name and removes
 * that invite from the adapter.
 */
package app.ui;

import android.content.DialogInterface;

import java.util.HashMap;

import app.network2.AccountApi;
import app.network2.BinaryPayload;

public final class RejectClanInviteListener implements DialogInterface.OnClickListener {

    public final ItemListAdapter owner;
    public final int action;
    public final BinaryPayload invite;

    public RejectClanInviteListener(ItemListAdapter adapter, BinaryPayload payload, int action) {
        this.action = action;
        this.owner = adapter;
        this.invite = payload;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                ItemListAdapter adapter = owner;
                adapter.activity.networkExecutors.joinClan(invite.type);
                // The invite is not removed here, unlike in the rejection branch.
                adapter.notifyDataSetChanged();
                return;
            }
            default: {
                ItemListAdapter adapter = owner;
                AccountApi api = adapter.activity.networkExecutors;
                String clanName = invite.name;
                HashMap map = new HashMap<>();
                map.put("ClanName", clanName);
                map.put("RejectAll", Boolean.FALSE);
                api.sendRequest("RejectClanInvite", map, false, null);
                // The row is removed locally as soon as the request call returns, without waiting
                // on any reply.
                adapter.remove(invite);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
