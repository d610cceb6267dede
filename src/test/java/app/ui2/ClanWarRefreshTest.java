package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.game.model.RoomSettings;
import app.game.model.Tier;
import app.model.ByteTag;
import app.ui.ClanWarAdapter;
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
}
