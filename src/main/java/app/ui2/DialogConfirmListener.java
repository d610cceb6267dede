/*
 * Confirmation handler for ArenaSetupFragment dialogs, chosen by kind. Kind 0 sends a clan war
 * request through the game session, built from the player's saved arena settings. Any other kind
 * sends command bytes 27 and 0 through the activity. Both branches check mainActivity for null
 * first and do nothing without it.
 */
package app.ui2;

import android.content.DialogInterface;

import app.game.GameSession;
import app.network2.PlayerSettings;
import software.torrozo.nebulous.application.MainActivity;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final ArenaSetupFragment owner;

    public DialogConfirmListener(ArenaSetupFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
        case 0:
            sendRoomOptions(owner, dialogInterface, i);
            break;
        default:
            MainActivity activity0 = owner.mainActivity;
            if (activity0 != null) {
                activity0.sendCommand((byte) 27, (byte) 0);
            }
            break;
        }
    }

    /**
     * gameServer and playerSettings are read when the dialog is confirmed, so the request reflects
     * the settings as they stand at that moment rather than when the dialog opened.
     */
    private static void sendRoomOptions(ArenaSetupFragment arenaSetupFragment, DialogInterface dialogInterface, int i) {
        if (arenaSetupFragment.mainActivity != null) {
            GameSession gameSession = arenaSetupFragment.mainActivity.gameServer;
            PlayerSettings settings = arenaSetupFragment.mainActivity.playerSettings;
            // Arena mode, mayhem mode and rating limit are taken straight from settings, and the
            // second argument (practice) is always false here.
            gameSession.sendClanWarRequest(settings.arenaMode, false, settings.arenaMayhemMode, settings.arenaRatingLimit);
        }
    }
}
