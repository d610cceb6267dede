package app.net.dispatch;

import app.game.Difficulty;
import app.game.GameMode;
import app.network2.OnPacketReceived;
import app.ui2.GameFilterFragment;
import app.ui2.HomeFragment;
import app.ui2.SettingsSpinnerListener;

/**
 * Carries a screen (target) to the reply handler that answers it; kind says which screen: 20
 * ArenaHistoryFragment, 24 ClanBansFragment, 25 ClanWarHistoryFragment, 29 MailListFragment (the
 * handlers cast target back). Other kinds (13, 22, 26, 27, 28) are callbacks whose interfaces
 * their callers' owners add here.
 */
public final class RuleFileLoader implements OnPacketReceived {
    public final Object target;
    public final int kind;

    public RuleFileLoader(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /**
     * The game mode picked in the mode list, or null when it was cancelled. Kind 27 is the lobby
     * filter (target a SettingsSpinnerListener), kind 28 the home screen's mode spinner (target a
     * HomeFragment). A cancelled pick keeps the old mode and puts the spinner back on it.
     */
    @Override
    public void onPacketReceived(GameMode gameMode) {
        if (kind == 27) {
            GameFilterFragment fragment = ((SettingsSpinnerListener) target).owner;
            if (fragment.mainActivity == null)
                return;
            if (gameMode != null)
                fragment.mainActivity.pendingView = gameMode;
            fragment.restoreFilterSelections();
        } else {
            HomeFragment home = (HomeFragment) target;
            if (home.mainActivity == null)
                return;
            if (gameMode != null)
                home.mainActivity.playerSettings.gameMode = gameMode;
            home.gameModeAdapter.addIfAbsent(home.mainActivity.playerSettings.gameMode);
            home.gameModeSpinner.setSelection(home.gameModeAdapter.indexOfItem(home.mainActivity.playerSettings.gameMode));
            // Campaign modes are played with mayhem: the box is ticked and locked; otherwise it can
            // be changed only while disconnected or spectating.
            if (home.mainActivity.playerSettings.gameMode == GameMode.CAMPAIGN || home.mainActivity.playerSettings.gameMode == GameMode.CAMPAIGN_2) {
                home.mayhemCheckBox.setChecked(true);
                home.mayhemCheckBox.setEnabled(false);
            } else {
                home.mayhemCheckBox.setEnabled(home.mainActivity.gameServer.connectionState == Difficulty.DISCONNECTED || home.mainActivity.gameServer.spectatorFlag);
            }
        }
    }
}
