/*
 * Handles a dialog button press on the game chat screen, picking its action from the mode given to
 * the constructor. Modes 0, 1 and 2 set the player's chat text size to 9, 12 or 16 dp and redraw
 * the shared chat adapter. Any other mode builds a packet from the game session, sends it while
 * holding the session's lock, and then asks the chat fragment to update its chat mode. Every
 * branch does nothing when the fragment has no main activity.
 */
package app.ui2;

import android.content.DialogInterface;

import app.game.GameSession;
import net.ixvevel.Packet;
import protocol.PacketOutputStream;
import net.ixvevel.Transport;

import java.util.logging.Level;

import software.torrozo.nebulous.application.GameChatFragment;
import software.torrozo.nebulous.application.MainActivity;

public final class ChatDialogClickListener implements DialogInterface.OnClickListener
{
    public final GameChatFragment fragment;
    /**
     * Chooses the branch in onClick; it comes from the constructor, not from the dialog.
     */
    public final int mode;

    public ChatDialogClickListener(GameChatFragment gameChatFragment, int i)
    {
        mode = i;
        fragment = gameChatFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The switch uses mode and ignores which, so a listener instance does the same thing
        // whichever dialog button fires it.
        switch (mode)
        {
            case 0:
            {
                GameChatFragment chatFragment = fragment;
                int i = GameChatFragment.STATE_ALL;
                MainActivity mainActivity = chatFragment.mainActivity;
                // A fragment with no main activity has nothing to update, so the click is dropped.
                if (mainActivity != null)
                {
                    mainActivity.playerSettings.chatTextSizeDP = 9.0f;
                    // chatAdapter is static on ChatFragment, so this one call redraws the visible
                    // chat rows with the new size.
                    ChatFragment.chatAdapter.notifyDataSetChanged();
                }
                return;
            }
            case 1:
            {
                GameChatFragment chatFragment = fragment;
                int i = GameChatFragment.STATE_ALL;
                MainActivity mainActivity = chatFragment.mainActivity;
                if (mainActivity != null)
                {
                    mainActivity.playerSettings.chatTextSizeDP = 12.0f;
                    ChatFragment.chatAdapter.notifyDataSetChanged();
                }
                return;
            }
            case 2:
            {
                GameChatFragment chatFragment = fragment;
                int i = GameChatFragment.STATE_ALL;
                MainActivity mainActivity = chatFragment.mainActivity;
                if (mainActivity != null)
                {
                    mainActivity.playerSettings.chatTextSizeDP = 16.0f;
                    ChatFragment.chatAdapter.notifyDataSetChanged();
                }
                return;
            }
            default:
            {
                GameChatFragment chatFragment = fragment;
                int i = GameChatFragment.STATE_ALL;
                MainActivity mainActivity = chatFragment.mainActivity;
                if (mainActivity != null)
                {
                    GameSession session = mainActivity.gameServer;
                    // Holding the session's monitor keeps the reads of latency, channel id and
                    // client id and the send together, relative to other code that synchronizes on
                    // the same session.
                    synchronized (session)
                    {
                        PacketOutputStream out = new PacketOutputStream();
                        Transport transport = session.transport;
                        int ping = transport.getLatency();
                        int seat = session.channelId;
                        int playerId = session.transport.getClientId();
                        byte[] data;
                        try
                        {
                            // The packet is a header with type byte 101 and the current latency,
                            // then two ints in order: the session's channel id and the transport's
                            // client id.
                            Packet.writeHeader((byte) 101, ping, out);
                            out.writeInt(seat);
                            out.writeInt(playerId);
                            data = out.buffer.toByteArray();
                        }
                        catch (Exception e)
                        {
                            Level level = Level.SEVERE;
                            e.toString();
                            data = null;
                        }
                        transport.send(data);
                    }
                    // Runs after the lock is released, so the chat mode update does not hold the
                    // session.
                    chatFragment.updateChatMode();
                }
                return;
            }
        }
    }
}
