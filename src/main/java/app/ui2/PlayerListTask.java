package app.ui2;

import java.util.TimerTask;

import app.game.GameSession;
import software.torrozo.nebulous.application.MainActivity;

/**
 * Timer job that requests one page of the player list on each run.
 */
public final class PlayerListTask extends TimerTask {
    public final PlayerListFragment holder;
    public boolean started = false;

    public PlayerListTask(PlayerListFragment holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // The thread is renamed only on the first run.
        if (!started) {
            Thread.currentThread().setName("PlayerListReq");
            started = true;
        }

        MainActivity mainActivity = holder.mainActivity;
        if (mainActivity == null) {
            cancel();
            return;
        }

        GameSession gameServer = mainActivity.gameServer;
        int i = androidx.fragment.app.x0_2.g(PlayerListFragment.menuMode);

        // Menu mode 5 uses requestLeaderboard with the filter. Mode 6 picks requestRankings or
        // requestClanRankings by arenaMode. Any other mode, or a detached fragment, cancels the task for good. The offset
        // is pageIndex times 10, e.g. page 3 gives 30.
        if (i != 5) {
            if (i != 6) {
                cancel();
            } else if (PlayerListFragment.arenaMode == 1) {
                gameServer.requestRankings(PlayerListFragment.pageIndex * 10);
            } else {
                gameServer.requestClanRankings(PlayerListFragment.pageIndex * 10);
            }
        } else {
            gameServer.requestLeaderboard(PlayerListFragment.pageIndex * 10, mainActivity.playerSettings.showAllClanWars);
        }
    }
}
