/*
 * Rebuilds a LobbyFragment's player list from four parallel lists, styling each name with its
 * payload and sender and tagging it with its id. When a positive wait time was given, it then
 * posts a server message counting down to joining the game.
 */
package app.ui2;

import java.util.List;

import app.game.Kind;
import app.game.Rank;
import app.game.Request;
import app.game.Rotation;
import app.ui3.UiHelper;
import software.torrozo.nebulous.R;

public final class GameListUpdater implements Runnable {

    public final LobbyFragment screen;
    public final List<String> names;
    public final List<byte[]> payloads;
    public final List<Kind> senders;
    public final List<Integer> ids;
    /**
     * Zero or negative means no countdown message is shown.
     */
    public final float waitSeconds;

    public GameListUpdater(final LobbyFragment s, final List<String> n, final List<byte[]> p, final List<Kind> k, final List<Integer> i, final float w) {
        screen = s;
        names = n;
        payloads = p;
        senders = k;
        ids = i;
        waitSeconds = w;
    }

    @Override
    public void run() {
        if (screen.mainActivity == null)
            return;

        screen.playerAdapter.clear();
        // names drives the loop, so payloads, senders and ids must each be at least as long and in
        // the same order.
        for (int i = 0; i < names.size(); i++) {
            Request p = new Request();
            p.text = UiHelper.styleTextWithFont(names.get(i), payloads.get(i), senders.get(i), screen.mainActivity);
            p.tag = ids.get(i);
            screen.playerAdapter.add(p);
        }
        screen.playerAdapter.notifyDataSetChanged();

        if (waitSeconds > 0F) {
            String server = screen.getString(R.string.SERVER);
            byte[] skin = new byte[0];
            // The wait is rounded up, e.g. 2.3 seconds shows "3...", so a short remaining wait
            // never shows 0.
            String message = screen.getString(R.string.Joining_game_in_) + ((int) Math.ceil(waitSeconds)) + "...";
            screen.onPlayerInfo(0, -1, server, Kind.NONE, skin, Rank.INVALID, Rotation.EAST, message, false, false, false, true, false);
        }
    }
}
