package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * The game menu is refused without a session, and the lobby browser takes private messages and
 * its clan-war room list from the session.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensWiringTest {

    private static Fragment open(MainActivity activity, int screen) {
        activity.sendCommand((byte) screen, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void gameMenuWithoutASessionShowsTheMainMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Fragment screen = open(activity, 6);

        assertTrue(screen instanceof HomeFragment);
        assertEquals(1, activity.currentScreen);
    }

    @Test
    public void lobbyBrowserListensForPrivateMessagesAndShowsTheRoomList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LobbyBrowserFragment screen = (LobbyBrowserFragment) open(activity, 4);
        assertTrue(activity.gameServer.timeSyncListeners.contains(screen));

        // The session reports the room list with the id of the room the player is in.
        screen.onUpdateList(7, new ArrayList());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(7, screen.privateGamesAdapter.selfId);
        assertEquals(0, screen.privateGamesAdapter.getCount());
    }
}
