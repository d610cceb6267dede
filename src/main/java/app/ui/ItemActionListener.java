/*
 * Handles taps on a clan join request row. Mode 0 accepts and mode 1 declines the request by the
 * requester's account id, then drops the row and refreshes the list; any other mode opens the
 * requester's player details.
 */
package app.ui;

import android.view.View;

import app.network2.ClanJoinRequest;

public final class ItemActionListener implements View.OnClickListener {
    public final ClanJoinRequest item;
    public final ItemListAdapter adapter;
    // Selects the click behaviour for the request.
    public final int mode;

    public ItemActionListener(ItemListAdapter adapter, ClanJoinRequest request, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.item = request;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                adapter.activity.networkExecutors.answerClanRequest(item.accountId, true);
                // The row is removed locally as soon as the answer call returns, and
                // notifyDataSetChanged redraws the list.
                adapter.remove(item);
                adapter.notifyDataSetChanged();
                break;
            case 1:
                adapter.activity.networkExecutors.answerClanRequest(item.accountId, false);
                adapter.remove(item);
                adapter.notifyDataSetChanged();
                break;
            default:
                adapter.activity.launcherCallback.showPlayerDetails(item.accountId);
                break;
        }
    }
}
