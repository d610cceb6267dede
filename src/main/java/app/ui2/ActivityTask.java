/*
 * Wraps one MainActivity job in a Runnable, chosen by an action code. The jobs are: show pending
 * notifications, enforce a timed play ban, toast a lost connection, start a single-player session
 * on an available transport, or clear login state. The activity is the only state used; each
 * branch reads or writes its fields directly, and the activity must be non-null.
 */
package app.ui2;

import android.widget.Toast;

import app.game.GameSession;
import app.game.BattleEngine;
import app.network2.PlayerSettings;
import net.ixvevel.Transport;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;
import app.ui.UiUtils;

public final class ActivityTask implements Runnable {

    public final int action;
    public final MainActivity activity;

    public ActivityTask(int action, MainActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0 -> {
                MainActivity current = this.activity;
                current.showPendingNotifications();
            }
            case 1 -> {
                MainActivity current = this.activity;

                // While the ban is still running, the player is told how long is left and removed
                // from the game.
                if (System.currentTimeMillis() < current.bannedUntil) {
                    // Rounds up to whole minutes: 90,000 ms left gives 1.5, which shows as 2, so
                    // under a minute still reads as 1.
                    int minutesLeft = (int) Math.ceil((current.bannedUntil - System.currentTimeMillis()) / 60000f);
                    current.showToastMessage(Toast.LENGTH_LONG, current.getString(R.string.You_cannot_play_for_x_minutes_, minutesLeft));
                    current.leaveGame(true);
                } else
                    current.bannedUntil = -1;
            }
            // Cases 2 and 3 show the same short Connection_Lost toast.
            case 2 -> {
                MainActivity current = this.activity;
                current.showToastMessage(Toast.LENGTH_SHORT, current.getString(R.string.Connection_Lost));
            }
            case 3 -> {
                MainActivity current = this.activity;
                current.showToastMessage(Toast.LENGTH_SHORT, current.getString(R.string.Connection_Lost));
            }
            case 4 -> {
                PlayerSettings settings = this.activity.playerSettings;

                // sessionB is preferred and sessionD is the fallback. If both are null, no session
                // is started.
                Transport primary = this.activity.sessionB;

                if (primary == null)
                    primary = this.activity.sessionD;

                Transport session = primary;

                if (session != null) {
                    MainActivity current = this.activity;
                    GameSession gameSession = current.gameServer;
                    // The title is the SINGLE_PLAYER string, a newline, then the localized
                    // game-mode name. The name is also returned for resetSession.
                    StringBuilder builder = new StringBuilder();
                    UiUtils.appendStringResWithSuffix(current, R.string.SINGLE_PLAYER, builder, "\n");
                    String gameModeName = UiUtils.appendLocalizedName(current, settings.gameMode, builder);
                    // Arguments are positional. Pet slots 1 and 2 each supply a code, a name and a
                    // reward count at separate places, so any change must follow the resetSession
                    // signature exactly.
                    gameSession.resetSession(settings.gameMode, session, current.soundPlayer, 32,
                            gameModeName, (byte) 3,
                            1, settings.mayhem, 0,
                            settings.playerAlias, settings.playerAliasFont, settings.playerAliasAnimation, settings.getAliasBytes(),
                            settings.gameSettings.baseMode, settings.gameSettings.mode, settings.gameSettings.volume,
                            settings.gameSettings.sortOrder, this.activity.getStatCount1(), this.activity.getStatCount2(),
                            settings.getPetItem(1).code, settings.getBlobColor(),
                            settings.getPetName(1), settings.gameSettings.filter, activity.getRewardCount(1), settings.splitPreference,
                            settings.gameSettings.style, false, settings.getPetItem(2).code, settings.getPetName(2), activity.getRewardCount(2),
                            activity.getBonusCount(), settings.gameSettings.shape, settings.levelColors, settings.miscOptions,
                            false);
                }
            }
            // Clears the pending login and zeroes BattleEngine.updateCount. Pause state is reset
            // only when the session phase is 0 and a resume is pending.
            default -> {
                this.activity.loginPending = false;
                BattleEngine.updateCount.set(0);
                if (this.activity.gameServer.sessionPhase == 0 && this.activity.resumePending)
                    this.activity.resetPauseState();
            }
        }
    }
}
