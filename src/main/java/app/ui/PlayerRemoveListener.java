/*
 * Handles clicks on SessionData rows: mode 0 unblocks the player and removes the row, and any
 * other mode opens that player's details.
 */
package app.ui;

import android.view.View;

import app.network2.PlayerSettings;
import app.network2.SessionData;
import software.torrozo.nebulous.application.MainActivity;

public final class PlayerRemoveListener implements View.OnClickListener {
    public final int mode;
    public final PlayerListAdapter2 owner;
    public final SessionData player;

    public PlayerRemoveListener(PlayerListAdapter2 owner, SessionData player, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.player = player;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                PlayerListAdapter2 owner = this.owner;
                MainActivity mainActivity = owner.activity;
                PlayerSettings playerSettings = mainActivity.playerSettings;
                SessionData sessionData = this.player;
                // The entry's level field is what is passed as the account to unblock, and in the
                // other mode to showPlayerDetails. The row is removed from the adapter only after
                // the settings call returns.
                playerSettings.unblockAccount(sessionData.level, mainActivity);
                owner.remove(sessionData);
                owner.notifyDataSetChanged();
                break;
            }
            default: {
                this.owner.activity.launcherCallback.showPlayerDetails(this.player.level);
                break;
            }
        }
    }
}
