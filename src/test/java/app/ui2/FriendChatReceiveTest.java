/*
 * Feeds private-message packets straight into the game server's notice handler and checks what the
 * open friend chat shows. The own account string begins with 5, and the chat is opened with friend
 * 42 through the launcher callback before the screen command is sent. One packet goes from 42 to 5
 * and must appear; the other goes between two other players and must not.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.ixvevel.NamedPairMessage;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FriendChatReceiveTest {

    private static FriendChatFragment openChatWith(MainActivity activity, int friendId) {
        // The friend id must be set on the launcher callback before the command that opens the
        // chat.
        activity.launcherCallback.accountId = friendId;
        activity.sendCommand((byte) 21, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (FriendChatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static NamedPairMessage privateMessage(int sequence, int recipient, int sender, String text) {
        // rowIndex carries the sender and columnIndex the recipient, while the message text
        // travels in name.
        NamedPairMessage packet = new NamedPairMessage((byte) 46);
        packet.sequence = sequence;
        packet.rowIndex = sender;
        packet.columnIndex = recipient;
        packet.name = text;
        return packet;
    }

    @Test
    public void aPrivateMessageFromTheServerAppearsInTheOpenChat() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.playerSettings.account = "5,ticket";
        FriendChatFragment chat = openChatWith(activity, 42);

        // Sent from 42 to 5, it matches both the open chat and the own account, so it is shown as
        // "[42]: hello".
        activity.gameServer.onPlayerNotice(privateMessage(1, 5, 42, "hello"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, chat.chatAdapter.getCount());
        assertEquals("[42]: hello", chat.chatAdapter.getItem(0).toString());
    }

    @Test
    public void aMessageBetweenOtherPlayersIsNotShown() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.playerSettings.account = "5,ticket";
        FriendChatFragment chat = openChatWith(activity, 42);

        // Sent from 77 to 42: this player is neither sender nor recipient, so nothing is added
        // even though 42 is the open chat.
        activity.gameServer.onPlayerNotice(privateMessage(2, 42, 77, "not for you"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, chat.chatAdapter.getCount());
    }
}
