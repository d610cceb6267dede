/*
 * Runs one MainActivity action when a dialog button is pressed, chosen by the mode fixed at
 * construction: either sending a command pair or restarting combat through gameServer. Nothing
 * happens when the host fragment has no mainActivity.
 */
package app.ui2;

import android.content.DialogInterface;

import software.torrozo.nebulous.application.MainActivity;

public final class ServerActionDialogListener implements DialogInterface.OnClickListener {
    public final TourneyFragment host;
    public final int mode;

    public ServerActionDialogListener(TourneyFragment host, int mode) {
        this.host = host;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                MainActivity activity = host.mainActivity;
                if (activity != null) {
                    // The static pickMode is set before the command is sent, so it already holds 2
                    // when anything the command triggers reads it.
                    SelectFriendFragment.pickMode = 2;
                    activity.sendCommand((byte) 53, (byte) 0);
                }
                break;
            }
            case 1: {
                MainActivity activity = host.mainActivity;
                if (activity != null)
                    activity.gameServer.combatRestart((byte) 1, activity.playerSettings.mayhem, true, -1);
                break;
            }
            case 2: {
                MainActivity activity = host.mainActivity;
                if (activity != null) {
                    ClanmateSelectFragment.actionMode = 3;
                    activity.sendCommand((byte) 44, (byte) 0);
                }
                break;
            }
            case 3: {
                MainActivity activity = host.mainActivity;
                if (activity != null)
                    activity.sendCommand((byte) 27, (byte) 0);
                break;
            }
            case 4: {
                MainActivity activity = host.mainActivity;
                if (activity != null)
                    activity.gameServer.combatRestart((byte) 1, activity.playerSettings.mayhem, activity.teamMode, -1);
                break;
            }
            // Mode 5 and any other value send the same command as mode 3.
            default: {
                MainActivity activity = host.mainActivity;
                if (activity != null)
                    activity.sendCommand((byte) 27, (byte) 0);
                break;
            }
        }
    }
}
