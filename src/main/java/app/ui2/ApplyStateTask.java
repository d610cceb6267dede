/*
 * Folds one finished round's PlayerState into the player's stored stats and high scores. It adds
 * the state to the all-modes totals and to the totals of its GameMode. It writes both through the
 * activity's StatsDatabase, saves a high-score entry and then sets the activity's idleFlag. kind
 * selects the guard: 0 always does the work, while any other value skips it whenever the game
 * session's sessionPhase is 2, the phase BuyClickListener sets when it sends its request.
 */
package app.ui2;

import java.util.Objects;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import app.game.BattleStats;
import app.game.GameMode;
import app.game.PlayerState;
import app.network2.PlayerSettings;
import app.network2.StatsRegistry;
import app.stats.StatsDatabase;
import software.torrozo.nebulous.application.MainActivity;

public final class ApplyStateTask
        implements Runnable {
    /**
     * 0 runs the work with no check; every other value falls to the default branch, which tests
     * sessionPhase first.
     */
    public final int kind;
    public final MainActivity activity;
    public final PlayerState state;

    public ApplyStateTask(MainActivity activity, PlayerState state, int variant) {
        kind = variant;
        this.activity = activity;
        this.state = state;
    }

    @Override
    public final void run() {
        int n = kind;
        PlayerState playerState = state;
        MainActivity mainActivity = activity;
        StatsDatabase statsDatabase = mainActivity.gameNetworkClient;
        PlayerSettings playerSettings = mainActivity.playerSettings;
        switch (n) {
            default:
                // In phase 2 the round is not recorded: nothing is accumulated, saved or flagged,
                // and idleFlag keeps its value.
                if (mainActivity.gameServer.sessionPhase != 2)
                    try {
                        StatsRegistry statsRegistry = playerSettings.statsRegistry;
                        HashMap<GameMode, BattleStats> statsMap = playerSettings.statsByMode;
                        BattleStats battleStats = statsMap.get(playerState.origin);
                        // A mode with no stats entry throws here, before anything is accumulated
                        // or persisted.
                        Objects.requireNonNull(battleStats);
                        // The same state is added twice, once to the all-modes totals and once to
                        // the per-mode entry. If a later save throws, these in-memory additions
                        // stay in place.
                        statsRegistry.playerStats.accumulate(playerState);
                        battleStats.accumulate(playerState);
                        // A null mode key persists the all-modes totals. The second call persists
                        // the entry for the round's own mode, read back from the same map.
                        statsDatabase.updateStats(null, playerSettings.statsRegistry.playerStats);
                        GameMode gameMode = playerState.origin;
                        statsDatabase.updateStats(gameMode, statsMap.get(gameMode));
                        // This goes to the same object as statsDatabase, since both come from
                        // mainActivity.gameNetworkClient.
                        mainActivity.gameNetworkClient.saveHighScore(playerState.label, playerState.mode, playerState.payloadBytes, playerState.jitter, playerState.origin, playerState.flagged);
                        // Set only after every save succeeded. On any exception it is left
                        // unchanged and the error is logged.
                        mainActivity.idleFlag = true;
                    } catch (Exception e) {
                        Level level = Level.SEVERE;
                        Logger.getLogger(ApplyStateTask.class.getName()).log(level, e.getMessage(), e);
                    }
                break;
            // Same steps and order as the default branch, but without the sessionPhase check.
            case 0:
                try {
                    StatsRegistry statsRegistry = playerSettings.statsRegistry;
                    HashMap<GameMode, BattleStats> statsMap = playerSettings.statsByMode;
                    BattleStats battleStats = statsMap.get(playerState.origin);
                    Objects.requireNonNull(battleStats);
                    statsRegistry.playerStats.accumulate(playerState);
                    battleStats.accumulate(playerState);
                    statsDatabase.updateStats(null, playerSettings.statsRegistry.playerStats);
                    GameMode gameMode = playerState.origin;
                    statsDatabase.updateStats(gameMode, statsMap.get(gameMode));
                    mainActivity.gameNetworkClient.saveHighScore(playerState.label, playerState.mode, playerState.payloadBytes, playerState.jitter, playerState.origin, playerState.flagged);
                    mainActivity.idleFlag = true;
                } catch (Exception e) {
                    Level level = Level.SEVERE;
                    Logger.getLogger(ApplyStateTask.class.getName()).log(level, e.getMessage(), e);
                }
                break;
        }
    }
}
