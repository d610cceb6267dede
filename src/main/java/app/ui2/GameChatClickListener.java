/*
 * Handles every button in the game chat screen. The constructor fixes a mode, and onClick switches
 * on that mode to act on the owning chat fragment. Some modes switch the chat tab by setting the
 * chat mode and the shared ChatFragment adapter filter. Others close the chat, send a command,
 * join or leave a group, or open a text size dialog. Dialog choices are passed on to
 * DialogClickListener and ChatDialogClickListener instances with their own mode numbers.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.game.GameSession;
import app.game.Rotation;
import group.GroupResult;
import app.ui3.AppUtils;
import app.ui3.UiHelper;
import net.ixvevel.Packet;
import protocol.PacketOutputStream;
import net.ixvevel.Transport;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.GameChatFragment;
import app.ui.DialogClickListener;

public final class GameChatClickListener
    implements android.view.View.OnClickListener
{

    public final int mode;
    public final GameChatFragment chat;

    public GameChatClickListener(GameChatFragment gamechatfragment, int i)
    {
        mode = i;
        chat = gamechatfragment;
    }

    @Override
    public final void onClick(View view)
    {
        switch (mode)
        {
        // Tab modes (0, 3, 4, 5, 6) set the chat mode and channel and the chat mode button state,
        // then call updateChatMode before scrollToLatest. Only channels 0 and 3 enable the chat mode
        // button.
        case 0:
            // Rotation values and filter bytes are paired per tab: NORTH goes with filters 0 and
            // 1, EAST with 2, SOUTH with 4 and WEST with 3.
            chat.mainActivity.playerSettings.chatMode = Rotation.NORTH;
            ChatFragment.chatAdapter.setFilter((byte) 0);
            chat.chatModeButton.setEnabled(true);
            chat.updateChatMode();
            chat.scrollToLatest();
            return;

        case 1:
        {
            // The closing flag is set before going back, so the fragment can tell a deliberate
            // exit from other teardown.
            chat.closing = true;
            InputMethodManager imm = (InputMethodManager) chat.mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(chat.messageInput.getApplicationWindowToken(), 2);
            chat.mainActivity.onBackPressed();
            return;
        }

        case 2:
            chat.mainActivity.sendCommand((byte) 60, (byte) 0);
            return;

        case 3:
            chat.mainActivity.playerSettings.chatMode = Rotation.NORTH;
            ChatFragment.chatAdapter.setFilter((byte) 1);
            chat.chatModeButton.setEnabled(false);
            chat.updateChatMode();
            chat.scrollToLatest();
            return;

        case 4:
            chat.mainActivity.playerSettings.chatMode = Rotation.EAST;
            ChatFragment.chatAdapter.setFilter((byte) 2);
            chat.chatModeButton.setEnabled(false);
            chat.updateChatMode();
            chat.scrollToLatest();
            return;

        case 5:
            chat.mainActivity.playerSettings.chatMode = Rotation.SOUTH;
            ChatFragment.chatAdapter.setFilter((byte) 4);
            chat.chatModeButton.setEnabled(false);
            chat.updateChatMode();
            chat.scrollToLatest();
            return;

        case 6:
            chat.mainActivity.playerSettings.chatMode = Rotation.WEST;
            ChatFragment.chatAdapter.setFilter((byte) 3);
            // Only this tab resets the shared ChatFragment.modeIndex, to 0.
            ChatFragment.modeIndex = 0;
            chat.chatModeButton.setEnabled(true);
            chat.updateChatMode();
            chat.scrollToLatest();
            return;

        case 7:
        {
            GameSession server = chat.mainActivity.gameServer;
            int groupId = server.channelId;
            // A channelId of -1 means there is no group yet, so a request packet goes to the
            // server. Otherwise the known group ID is passed straight to onMatchList.
            if (groupId == -1)
            {
                // Locking the session keeps the header values read from the transport and the send
                // on that transport together, away from other code that locks the same session.
                synchronized (server)
                {
                    byte[] data = null;
                    PacketOutputStream writer = new PacketOutputStream();
                    Transport transport = server.transport;
                    int connectionId = transport.getLatency();
                    int sessionKey = server.transport.getClientId();
                    try
                    {
                        // The packet is a header with type 99 and the transport's getLatency
                        // value, followed by the client ID as an int.
                        Packet.writeHeader((byte) 99, connectionId, writer);
                        writer.writeInt(sessionKey);
                        data = writer.buffer.toByteArray();
                    }
                    catch (Exception e)
                    {
                        // data stays null if encoding fails
                    }
                    transport.send(data);
                }
            }
            else
                chat.onMatchList(GroupResult.VALUES[1], groupId, null);
            return;
        }

        case 8:
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(chat.mainActivity);
            builder.setTitle(chat.getString(R.string.Specify_Group_ID));
            final EditText input = new EditText(chat.mainActivity);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            builder.setView(input);
            builder.setPositiveButton(chat.getString(R.string.OK), new DialogClickListener(15, chat, input));
            builder.setNegativeButton(chat.getString(R.string.CANCEL), null);
            // The helper shows the dialog and focuses the numeric field; the entered group ID is
            // handled by DialogClickListener mode 15.
            AppUtils.showDialogFocusingInput(builder, input);
            return;
        }

        case 9:
            (new android.app.AlertDialog.Builder(chat.mainActivity)).setIcon(android.R.drawable.ic_dialog_alert).setTitle(chat.getString(R.string.Are_You_Sure_)).setMessage((new StringBuilder()).append(chat.getString(R.string.LEAVE)).append(" ").append(chat.getString(R.string.GROUP)).toString()).setPositiveButton(chat.getString(R.string.Yes), new ChatDialogClickListener(chat, 3)).setNegativeButton(chat.getString(R.string.No), null).show();
            return;

        default:
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(chat.mainActivity);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(chat.getString(R.string.CHAT) + " " + chat.getString(R.string.OPTIONS));
            builder.setMessage(chat.getString(R.string.Choose_Text_Size));
            // The three size buttons map in order to ChatDialogClickListener modes 0, 1 and 2,
            // labelled by describeRoomSize values 1, 2 and 3.
            builder.setPositiveButton(UiHelper.describeRoomSize((byte) 1, chat.getResources()), new ChatDialogClickListener(chat, 0));
            builder.setNeutralButton(UiHelper.describeRoomSize((byte) 2, chat.getResources()), new ChatDialogClickListener(chat, 1));
            builder.setNegativeButton(UiHelper.describeRoomSize((byte) 3, chat.getResources()), new ChatDialogClickListener(chat, 2));
            builder.show();
            return;
        }
        }
    }
}
