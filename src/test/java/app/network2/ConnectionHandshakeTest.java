package app.network2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.game.Difficulty;
import app.ui2.SinglePlayerSetupFragment;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * The handshake of local play through Connection: the session's join (type 6) reaches the room,
 * which takes two ids from the shared counter; the reply (81) gives the session those ids and the
 * room's accept (1) ends the connecting state.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionHandshakeTest {

    @Test
    public void joinGetsItsIdsAndIsAccepted() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.sendCommand((byte) 13, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        SinglePlayerSetupFragment setup = (SinglePlayerSetupFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // ids already handed out in earlier games
        int firstId = activity.requestCounter.addAndGet(10);

        setup.playButton.performClick();
        for (int i = 0; i < 600 && activity.gameServer.connectionState == Difficulty.CONNECTING_GAME; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Connection connection = (Connection) activity.gameServer.transport;
        assertEquals(firstId, connection.getLatency());
        assertEquals(firstId + 1, connection.getClientId());
        assertEquals(firstId + 2, activity.requestCounter.get());
        // the accept (type 1) reached the session, whose ticker took it out of connecting
        assertNotEquals(Difficulty.CONNECTING_GAME, activity.gameServer.connectionState);
        assertEquals(1, activity.activeGame.peers.size());
    }
}
