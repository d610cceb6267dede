package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.game.Difficulty;
import app.model.ByteTag;
import app.ui2.ArenaSetupFragment;
import app.ui2.GameMenuFragment;
import app.ui2.HomeFragment;
import app.ui2.LobbyBrowserFragment;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/** The arena, clan wars, teams, tourneys, battle royale and private rooms against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class CompetitionsTest {
    private AccountService accounts;
    private GameServer game;
    private File keyStore;
    private SSLSocketFactory trusted;

    @Before
    public void startServers() throws Exception {
        keyStore = File.createTempFile("standin", ".p12");
        keyStore.delete();
        accounts = new AccountService("127.0.0.1", 0);
        accounts.start(0, keyStore);
        game = GameServer.launch(accounts, "127.0.0.1", 0);
        accounts.udpPort = game.port();
        trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(accounts.sslContext.getSocketFactory());
    }

    @After
    public void stopServers() {
        HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
        game.stop();
        accounts.stop();
        keyStore.delete();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Signs in on the account stand-in, then presses Connect on the home screen: the lobby browser. */
    private MainActivity connect(String googleToken) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.playerSettings.serverHost = "127.0.0.1:" + accounts.port();
        activity.lobbyMode = ByteTag.LARGE2;
        AtomicReference<Boolean> signedIn = new AtomicReference<>();
        activity.networkExecutors.login(googleToken, null, "GoogleLogin", signedIn::set, "integrity-token", false);
        await(() -> signedIn.get() != null);
        ((HomeFragment) screen(activity)).connectButton.performClick();
        await(() -> activity.gameServer.connectionState == Difficulty.LOBBY);
        return activity;
    }

    /** The positive button of the dialog just shown, as a user presses it. */
    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Arena in the lobby browser: ENTER opens the entry screen, whose Enter is confirmed and pays. */
    private void enterArena(MainActivity activity) throws Exception {
        LobbyBrowserFragment browser = (LobbyBrowserFragment) screen(activity);
        browser.btnArena.performClick();
        await(() -> browser.btnCreate.isEnabled());
        assertTrue(browser.btnCreate.isEnabled());
        browser.btnCreate.performClick();
        await(() -> screen(activity) instanceof ArenaSetupFragment && ((ArenaSetupFragment) screen(activity)).enterButton.isEnabled());
        ArenaSetupFragment entry = (ArenaSetupFragment) screen(activity);
        assertEquals("100", entry.priceText.getText().toString());
        entry.enterButton.performClick();
        confirm();
    }

    @Test
    public void twoPlayersEnterTheOneVersusOneArenaAndArePutIntoOneArenaGame() throws Exception {
        MainActivity first = connect("google-token-1");
        MainActivity second = connect("google-token-2");
        enterArena(first);
        // The first searches: the entry screen closes and the browser's arena list shows the search.
        await(() -> screen(first) instanceof LobbyBrowserFragment && ((LobbyBrowserFragment) screen(first)).arenaSoloAdapter.getCount() == 2);
        assertEquals(2, ((LobbyBrowserFragment) screen(first)).arenaSoloAdapter.getCount());
        enterArena(second);
        // The second one's entry pairs them: both are put into one arena game and watch it.
        await(() -> screen(first) instanceof GameMenuFragment && screen(second) instanceof GameMenuFragment);
        GameServer.Room arena = null;
        for (GameServer.Client client : game.clients.values()) {
            assertNotNull(client.arenaGame);
            arena = arena == null ? client.arenaGame : arena;
            assertEquals(arena, client.room);
        }
        assertEquals(2, arena.players.size());
        assertEquals(arena.name, first.gameServer.currentGame.serverName);
        assertEquals(AccountService.START_PLASMA - 100, accounts.accounts.get(first.networkExecutors.getClanId()).plasma);
    }
}
