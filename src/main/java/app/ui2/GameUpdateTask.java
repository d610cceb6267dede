/*
 * Applies pending look settings and, during a game, decides whether to show an ad and which UI
 * refresh to post. It first consumes each of GameView's four static bitmaps that is set, copying
 * the matching flags from l_2.ownLooks into the player's game settings. With an engine, on screen
 * 10 and neither paused nor skipped, it checks ad timing under the AdManager lock and may show an
 * ad. Finally, unless the game server's readyFlag is set, it posts a MainActivityUiRunnable to the
 * UI thread.
 */
package app.ui2;

import androidx.emoji2.text.l_2;
import app.game.BattleEngine;
import app.game.GameMode;
import app.game.NameValidator;
import app.network2.AdManager;
import software.torrozo.nebulous.application.MainActivity;
import software.torrozo.nebulous.views.GameView;

public final class GameUpdateTask
        implements Runnable {
    public final MainActivity activity;
    public final boolean skipFrame;
    public final BattleEngine gameState;
    public final boolean notifyPlayers;
    public final boolean forceRedraw;

    public GameUpdateTask(MainActivity mainActivity, boolean skipEvent, BattleEngine engine, boolean processUpdate, boolean redraw) {
        activity = mainActivity;
        skipFrame = skipEvent;
        gameState = engine;
        notifyPlayers = processUpdate;
        forceRedraw = redraw;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = activity;
        boolean skipEvent = skipFrame;
        BattleEngine engine = gameState;
        boolean processUpdate = notifyPlayers;
        boolean redraw = forceRedraw;
        boolean adTriggered = false;
        Object imageCache = MainActivity.EMPTY_STATE;
        // Each bitmap field acts as a one-shot signal: it is nulled as its flags are copied, so
        // each signal is applied once.
        if (GameView.firstBitmap != null) {
            GameView.firstBitmap = null;
            mainActivity.playerSettings.gameSettings.muted = l_2.ownLooks.muted;
            mainActivity.playerSettings.gameSettings.hidden = l_2.ownLooks.hidden;
        }
        if (GameView.secondBitmap != null) {
            GameView.secondBitmap = null;
            mainActivity.playerSettings.gameSettings.locked = l_2.ownLooks.locked;
        }
        if (GameView.thirdBitmap != null) {
            GameView.thirdBitmap = null;
            mainActivity.playerSettings.gameSettings.visible = l_2.ownLooks.visible;
        }
        if (GameView.fourthBitmap != null) {
            GameView.fourthBitmap = null;
            mainActivity.playerSettings.gameSettings.dirty = l_2.ownLooks.dirty;
        }
        // A game left (MainActivity.leaveGame, no world) only ends its trial.
        if (engine == null)
            return;
        if (mainActivity.currentScreen == 10) {
            if (!mainActivity.paused && !skipEvent) {
                app.network2.AdManager adManager = mainActivity.purchaseHelper;
                // Once ads are removed this whole block is skipped and adTriggered stays false.
                if (!adManager.adsRemoved) {
                    float volume = mainActivity.gameServer.worldScale;
                    int updateCount = app.game.BattleEngine.updateCount.get();
                    float adVolume;
                    boolean adEligible;
                    synchronized (adManager) {
                        // startLoading runs on every pass that reaches this lock, before the
                        // timing check.
                        adManager.startLoading(mainActivity, true);
                        // Integer arithmetic: 120 updates give 120 * 1000 / 60 = 2000.
                        int framesPerSecond = updateCount * 1000 / 60;
                        long time = System.nanoTime();
                        byte[] secretKeyBytes = NameValidator.DEFAULT_BYTES;
                        // Milliseconds since the last ad, taken from nanoTime divided by
                        // 1,000,000.
                        long adDelay = time / 1000000L - adManager.lastAdTime;
                        // The world scale is clamped to the range 1 to 2, with NaN or infinity
                        // treated as 1, and it divides the retry delay. At scale 1.5, a
                        // retryDelayMs of 30000 becomes a threshold of 20000.
                        if (Float.isNaN(volume) || Float.isInfinite(volume)) {
                            volume = 1.0F;
                        }
                        if (!(volume < 1.0F)) {
                            adVolume = volume;
                        } else {
                            adVolume = 1.0F;
                        }
                        if (adVolume > 2.0F) {
                            adVolume = 2.0F;
                        }
                        adEligible = adDelay >= (float) adManager.retryDelayMs / adVolume;
                        // Either the time since the last ad or the scaled update count reaching
                        // the threshold is enough to make an ad eligible.
                        if (!adEligible && !((float) framesPerSecond >= (float) adManager.retryDelayMs / adVolume)) {
                            adEligible = false;
                        } else {
                            adEligible = true;
                        }
                    }
                    if (adEligible) {
                        boolean rewardedReady;
                        // When hasInterstitial is true, showRewarded runs and its result is also
                        // stored in adReady. Otherwise showInterstitial runs and the result counts
                        // as false.
                        if (mainActivity.purchaseHelper.hasInterstitial(mainActivity)) {
                            rewardedReady = mainActivity.purchaseHelper.showRewarded(mainActivity);
                            mainActivity.adReady = rewardedReady;
                        } else {
                            mainActivity.purchaseHelper.showInterstitial(mainActivity);
                            rewardedReady = false;
                        }
                        adTriggered = rewardedReady;
                    }
                }
                boolean isAdReady = adTriggered;
                if (isAdReady) {
                    // Only a true result from showRewarded ends the engine's round.
                    engine.roundActive = false;
                }
            }
        }
        // With readyFlag set, no refresh is posted. Otherwise processUpdate posts mode 3 when
        // redraw is set, else mode 1. Without processUpdate, only a BATTLE_ROYALE engine posts
        // mode 4. Every post passes 4 as the last argument.
        if (!mainActivity.gameServer.readyFlag) {
            if (processUpdate) {
                int updateMode = redraw ? 3 : 1;
                mainActivity.runOnUiThread(new MainActivityUiRunnable(mainActivity, updateMode, 4));
            } else if (engine.gameMode == GameMode.BATTLE_ROYALE) {
                mainActivity.runOnUiThread(new MainActivityUiRunnable(mainActivity, 4, 4));
            }
        }
    }
}
