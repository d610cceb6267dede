/*
 * Handles a click on a clan-house row. An expanded row sends a request for that row's Category
 * straight through the game session's transport. A collapsed row first opens a purchase
 * confirmation dialog, whose PURCHASE button hands the row and index to a ConfirmDialogListener.
 * The send path holds the GameSession lock and refuses to act while disconnected, offline or
 * connecting. It also throttles clicks to one per second using the session's nowMillis and
 * lastActionTime.
 */
package app.ui2;

import android.app.AlertDialog;
import android.text.SpannableString;
import android.view.View;

import java.util.logging.Level;

import app.game.Category;
import app.game.Difficulty;
import app.game.GameListener;
import app.game.GameSession;
import app.network2.PlayerSettings;
import app.ui.ConfirmDialogListener;
import app.ui3.UiHelper;
import net.ixvevel.Packet;
import protocol.PacketOutputStream;
import net.ixvevel.Transport;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class BuyClickListener implements View.OnClickListener {
    public final ClanHouseFragment owner;
    public final int index;
    public final RowHolder item;

    public BuyClickListener(ClanHouseFragment fragment, RowHolder row, int index) {
        owner = fragment;
        item = row;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        ClanHouseFragment fragment = owner;
        RowHolder row = item;
        byte[] packetData = null;
        int category = index;
        if (row.expanded) {
            GameSession gameSession = fragment.mainActivity.gameServer;
            Category info = row.info;
            // Holding the session's monitor keeps the state checks, the timestamp update and the
            // send from interleaving with other blocks synchronized on the same session.
            synchronized (gameSession) {
                if (gameSession.connectionState == Difficulty.DISCONNECTED || gameSession.isOfflineState() || gameSession.isConnectingState()) {
                    return;
                }
                // The idle timer is reset before the throttle check, so even a rejected rapid
                // click resets it.
                gameSession.resetIdleTimer();
                long nowMillis = gameSession.nowMillis;
                // Example: a click at nowMillis 5400 after an accepted one at 5000 is 400 ms
                // apart, so every UI listener gets status 14 and nothing is sent. lastActionTime
                // stays 5000, so the next accepted click must come at 6000 or later.
                if (nowMillis - gameSession.lastActionTime < 1000L) {
                    for (Object listener : gameSession.uiListeners) {
                        ((MainActivity) listener).showStatus((byte) 14, -1, 0L);
                    }
                } else {
                    // Accepted clicks record their time and reset the session's join bookkeeping.
                    // joinedFromGame is true only when the session was spectating.
                    gameSession.lastActionTime = nowMillis;
                    gameSession.nextAllowedTime = 0L;
                    gameSession.joinedFromGame = gameSession.connectionState == Difficulty.SPECTATING;
                    gameSession.pendingFlag = false;
                    // ApplyStateTask's default variant checks for this phase and skips recording a
                    // round while it holds.
                    gameSession.sessionPhase = 2;
                    PacketOutputStream payloadBuffer = new PacketOutputStream();
                    Transport transport = gameSession.transport;
                    int latency = transport.getLatency();
                    int clientId = transport.getClientId();
                    try {
                        // Layout: a header of type 40 with the transport's latency, then the
                        // client id, -1, an empty string, -1, the category id as one byte and a
                        // final short.
                        Packet.writeHeader((byte) 40, latency, payloadBuffer);
                        payloadBuffer.writeInt(clientId);
                        payloadBuffer.writeInt(-1);
                        payloadBuffer.writeUTF("");
                        payloadBuffer.writeInt(-1);
                        payloadBuffer.writeByte(info.id);
                        payloadBuffer.writeShort(1313);
                    } catch (Exception e) {
                        Level logLevel = Level.SEVERE;
                        e.toString();
                        transport.send(packetData);
                        return;
                    }
                    // The bytes are taken and sent only after every field was written.
                    packetData = payloadBuffer.buffer.toByteArray();
                    transport.send(packetData);
                }
            }
        } else {
            // A collapsed row only asks for confirmation; nothing is sent until the dialog's
            // positive button fires.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragment.mainActivity);
            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialogBuilder.setTitle(fragment.getString(R.string.Confirm_Purchase));
            MainActivity mainActivity = fragment.mainActivity;
            PlayerSettings playerSettings = mainActivity.playerSettings;
            SpannableString color = UiHelper.colorizeText(playerSettings.clanName, playerSettings.clanColors, false, false);
            // The message is the clan name, colored with the clan colors and combined with the
            // row's Category by UiHelper.appendRoomSize. A cost line follows, reusing the text
            // shown in the row's title view plus the Clan and Plasma labels.
            String text = UiHelper.appendRoomSize(mainActivity, color, row.info) + "\n" + fragment.getString(R.string.Cost_) + " " + row.titleText.getText() + " " + fragment.getString(R.string.Clan) + " " + fragment.getString(R.string.Plasma);

            alertDialogBuilder.setMessage(text);

            // The dialog listener receives the fragment, the row, the click's index and variant 1.
            // Cancel has no listener and only dismisses.
            alertDialogBuilder.setPositiveButton(fragment.getString(R.string.PURCHASE), new ConfirmDialogListener(fragment, row, category, 1));
            alertDialogBuilder.setNegativeButton(fragment.getString(R.string.CANCEL), null);
            alertDialogBuilder.show();
        }
    }
}
