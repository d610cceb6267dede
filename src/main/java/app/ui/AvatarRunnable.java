package app.ui;

import app.game.Difficulty;
import app.game.GameMode;
import app.game.Progress;
import app.ui2.ClanHouseFragment;
import app.ui2.HomeFragment;
import software.torrozo.nebulous.application.MainActivity;

/**
 * A screen's work on the UI thread after a session event; kind says which. Kind 0: the clan house
 * settings the server sent (packet 94). Kind 3: the main menu after a connection state change.
 */
public final class AvatarRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object value;

    public AvatarRunnable(int kind, Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind == 0) {
            ((ClanHouseFragment) owner).showHouseSettings((Progress) value);
        } else if (kind == 3) {
            HomeFragment home = (HomeFragment) owner;
            MainActivity activity = home.mainActivity;
            if (activity == null)
                return;
            // The mayhem box follows the rule onViewCreated applies: never for campaign modes,
            // otherwise only when idle or spectating.
            GameMode mode = activity.playerSettings.gameMode;
            home.mayhemCheckBox.setEnabled(mode != GameMode.CAMPAIGN && mode != GameMode.CAMPAIGN_2
                    && (value == Difficulty.DISCONNECTED || activity.gameServer.spectatorFlag));
        }
    }
}
