/*
 * Handles a click on a clan-war menu row by sending one of two requests to the activity's game
 * session, both using the bound room settings' score limit.
 */
package app.ui;

import android.view.View;

import app.game.GameSession;
import app.game.model.RoomSettings;
import app.game.model.Tier;

public final class MenuClickListener implements View.OnClickListener {
    public final int mode;
    public final ClanWarAdapter adapter;
    public final RoomSettings roomSettings;

    public MenuClickListener(ClanWarAdapter adapter, RoomSettings roomSettings, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.roomSettings = roomSettings;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                ClanWarAdapter adapter = this.adapter;
                RoomSettings roomSettings = this.roomSettings;
                // Mode 0 asks to join a tournament at Tier.MID, passing the room's score limit and
                // -1 as the last argument.
                adapter.activity.gameServer.joinTournament(Tier.MID, roomSettings.scoreLimit, -1);
                return;
            }
            default: {
                ClanWarAdapter adapter = this.adapter;
                RoomSettings roomSettings = this.roomSettings;
                GameSession session = adapter.activity.gameServer;
                int scoreLimit = roomSettings.scoreLimit;
                // Any other mode sends a rematch while holding the session's monitor, so it cannot
                // interleave with other code that synchronizes on the same session object.
                synchronized (session) {
                    session.sendRematch("", -1, null, scoreLimit, 0, -1);
                }
                return;
            }
        }
    }
}
