/*
 * Runs the action fixed at construction when a confirm dialog is clicked. onClick ignores the
 * button index, so whichever button this listener is attached to performs the action. The actions
 * go through MainActivity and its gameServer session: sending a command, packet or state to the
 * server, leaving the game, opening the store page, leaving the clan, or hiding the alert button
 * tied to the dialog.
 */
package app.ui2;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.logging.Level;

import app.game.Difficulty;
import app.game.GameSession;
import app.game.RelationState;
import app.network2.AccountApi;
import app.network2.ServerResponseHandler;
import protocol.PacketOutputStream;
import net.ixvevel.Transport;
import software.torrozo.nebulous.application.MainActivity;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick. Cases 0 and 8 do the same thing, and any value outside 0 to
     * 10 falls through to sendEnd.
     */
    public final int action;
    public final MainActivity activity;

    public ConfirmDialogListener(int action, MainActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int button) {
        switch (action) {
            case 0:
                activity.sendCommand((byte) 12, (byte) 0);
                break;
            case 1:
                // Resources are released only when sessionPhase is 0, but leaveGame(true) runs in
                // every phase.
                if (activity.gameServer.sessionPhase == 0)
                    activity.releaseResources();
                activity.leaveGame(true);
                break;
            case 2:
                GameSession session = activity.gameServer;
                // Holding the session's lock keeps this packet from interleaving with other code
                // that synchronizes on the same session.
                synchronized (session) {
                    Transport transport = session.transport;
                    PacketOutputStream writer = new PacketOutputStream();
                    int latency = session.transport.getLatency();
                    int clientId = session.transport.getClientId();
                    byte[] packet = null;
                    try {
                        writer.clear();
                        // The packet is one opcode byte followed by two ints: the transport's
                        // latency and its client id, both read just above.
                        writer.writeByte(-118);
                        writer.writeInt(latency);
                        writer.writeInt(clientId);
                        packet = writer.buffer.toByteArray();
                    } catch (Exception e) {
                        Level level = Level.SEVERE;
                        e.toString();
                    }
                    transport.send(packet);
                }
                break;
            case 3:
                // Accepting and rejecting differ only in the RelationState passed. Both then hide
                // the invite button.
                activity.gameServer.setVisibilityFor(RelationState.ACCEPTED, -1);
                // The invite button hides once answered.
                activity.gameInviteButton.setVisibility(View.GONE);
                break;
            case 4:
                activity.gameServer.setVisibilityFor(RelationState.REJECTED, -1);
                activity.gameInviteButton.setVisibility(View.GONE);
                break;
            case 5:
                try {
                    // If no app handles the store link, ActivityNotFoundException is caught and
                    // the click has no further effect.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("market://details?id=com.example.game"));
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Level level = Level.SEVERE;
                    String message = e.getMessage();
                }
                break;
            case 6:
                AccountApi accountApi = activity.networkExecutors;
                // The reply to the LeaveClan request is handled by a ServerResponseHandler built
                // with code 9.
                accountApi.sendRequest("LeaveClan", null, false, new ServerResponseHandler(accountApi, 9));
                break;
            case 7:
                activity.gameServer.resetIdleTimer();
                activity.showStatusMessage(null);
                break;
            case 8:
                activity.sendCommand((byte) 12, (byte) 0);
                break;
            case 9:
                // Cases 9 and 10 answer the challenge from challengerAccountId with different
                // Difficulty values, then hide the challenge alert.
                activity.gameServer.sendState(Difficulty.groupTwoSecond, activity.challengerAccountId, false, (byte) 0, false, false);
                activity.challengeAlertButton.setVisibility(View.GONE);
                break;
            case 10:
                activity.gameServer.sendState(Difficulty.groupTwoThird, activity.challengerAccountId, false, (byte) 0, false, false);
                activity.challengeAlertButton.setVisibility(View.GONE);
                break;
            default:
                activity.gameServer.sendEnd();
                break;
        }
    }
}
