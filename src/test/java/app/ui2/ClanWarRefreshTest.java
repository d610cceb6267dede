package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.game.model.RoomSettings;
import app.game.model.Tier;
import app.model.ByteTag;
import app.ui.ClanWarAdapter;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * A clan-war status from the server reaches the lobby's clan-war list: the row of that war gets
 * the new status and counts, and the list learns which war is the player's own.
 */
@RunWith(RobolectricTestRunner.class)
public class ClanWarRefreshTest {

    private static RoomSettings war(int warId) {
        RoomSettings war = new RoomSettings();
        war.name = "war" + warId;
        war.mapData = new byte[0];
        war.scoreLimit = warId;
        war.tier = Tier.LOW;
        return war;
    }

    @Test
    public void statusUpdatesOnlyTheRowOfThatWar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.lobbyMode = ByteTag.LARGE2;
        LobbyBrowserFragment screen = new LobbyBrowserFragment();
        screen.mainActivity = activity;
        screen.privateGamesAdapter = new ClanWarAdapter(activity);
        RoomSettings mine = war(7);
        RoomSettings other = war(8);
        screen.privateGamesAdapter.add(mine);
        screen.privateGamesAdapter.add(other);

        new FragmentRefreshRunnable(screen, 7, Tier.HIGH, 7, 5, 3, 0).run();

        assertSame(Tier.HIGH, mine.tier);
        assertEquals(5, mine.maxPlayers);
        assertEquals(3, mine.timeLimit);
        assertSame(Tier.LOW, other.tier);
        assertEquals(7, screen.privateGamesAdapter.selfId);
    }

    @Test
    public void afterTheClanWarListThePrivateGamesListIsNotReloadedEverySecond() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.lobbyMode = ByteTag.LARGE2;
        activity.sendCommand((byte) 4, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        LobbyBrowserFragment screen = (LobbyBrowserFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Each reload of the list greys the mode buttons until it has been asked for (250 ms).
        for (Button mode : new Button[] {screen.btnClanWar, screen.btnPrivateGames, null}) {
            for (int i = 0; i < 100 && !screen.btnClanWar.isEnabled(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(screen.btnClanWar.isEnabled());
            if (mode != null)
                mode.performClick();
        }
        assertSame(ByteTag.LARGE2, activity.lobbyMode);

        // A second and a half on, the private games list has not been reloaded.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the private games list was reloaded", screen.btnClanWar.isEnabled());
    }
}
