/*
 * Handles clicks on PlayerListAdapter2 rows that show Request items. Mode 0, set on the row's
 * remove button, lifts a ban; any other mode opens the player's details.
 */
package app.ui;

import android.view.View;

import java.util.HashMap;

import app.game.Request;
import app.network2.AccountApi;
import app.ui3.UiHelper;
import software.torrozo.nebulous.application.MainActivity;

public final class PlayerActionListener implements View.OnClickListener {
    public final int mode;
    public final PlayerListAdapter2 owner;
    public final Request item;

    public PlayerActionListener(PlayerListAdapter2 owner, Request item, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                PlayerListAdapter2 owner = this.owner;
                AccountApi accountApi = owner.activity.networkExecutors;
                Request item = this.item;
                int accountId = item.tag;
                // Sends an UnBan request with AccountID set to the item's tag, then removes the
                // row from the adapter and redraws the list.
                HashMap params = UiUtils.newEmptyMap(accountApi);
                params.put("AccountID", accountId);
                accountApi.sendRequest("UnBan", params, false, null);
                owner.remove(item);
                owner.notifyDataSetChanged();
                return;
            }
            default: {
                MainActivity mainActivity = this.owner.activity;
                Request item = this.item;
                String name = item.name;
                // The name is coloured using the item's payload and whether it appears in the
                // activity's special and flagged name sets.
                mainActivity.launcherCallback.showPlayerDetails(item.tag, null, UiHelper.colorizeText(name, item.payload, mainActivity.specialNames.contains(name), mainActivity.flaggedNames.contains(item.name)), (byte) 0);
                return;
            }
        }
    }
}
