package app.ui;

import android.content.DialogInterface;

import java.util.List;

import app.game.RelationState;
import app.game.Request;

/**
 * Runs the action the player confirmed. Mode 0 sends a relation request, 1 joins, 2 removes, and
 * any other value spectates.
 */
public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final PlayerListAdapter adapter;
    public final Request request;

    public ConfirmDialogClickListener(PlayerListAdapter adapter, Request request, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.request = request;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                this.adapter.activity.gameServer.setVisibilityFor(RelationState.REQUESTING, this.request.tag);
                return;
            }
            case 1: {
                this.adapter.activity.gameServer.joinServer(this.request);
                return;
            }
            // Remove drops the tag from the saved list under currentTab, then from the adapter, and
            // then refreshes the view. If that list is absent, this throws NullPointerException.
            case 2: {
                // remove by value, not by index
                ((List)this.adapter.activity.playerSettings.watchLists.get(PlayerListAdapter.currentTab)).remove(Integer.valueOf(this.request.tag));
                this.adapter.removePlayer(this.request);
                this.adapter.notifyDataSetChanged();
                return;
            }
            default: {
                this.adapter.activity.gameServer.rejoinServer(this.request);
            }
        }
    }
}
