package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

import app.game.Difficulty;
import app.game.Request;
import app.game.Unit;
import app.model.ByteTag;
import app.ui2.ChatFragment;
import app.ui2.GameMenuFragment;
import app.ui2.HomeFragment;
import app.ui2.LobbyBrowserFragment;
import app.ui2.LobbyFragment;
import net.ixvevel.KindTag;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/** Online play from the home screen against the stand-in servers (account service and game server). */
@RunWith(RobolectricTestRunner.class)
public class OnlinePlayTest {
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

    /** Signs in on the account stand-in (a null token plays as a guest), then presses Connect on the home screen. */
    private MainActivity connect(String googleToken) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.playerSettings.serverHost = "127.0.0.1:" + accounts.port();
        activity.lobbyMode = ByteTag.LARGE2;
        if (googleToken != null) {
            AtomicReference<Boolean> signedIn = new AtomicReference<>();
            activity.networkExecutors.login(googleToken, null, "GoogleLogin", signedIn::set, "integrity-token", false);
            await(() -> signedIn.get() != null);
        }
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        home.connectButton.performClick();
        await(() -> activity.gameServer.connectionState == Difficulty.LOBBY);
        return activity;
    }

    private static long lines(String text) {
        return ChatFragment.chatAdapter.messages.stream().filter(line -> line.toString().contains(text)).count();
    }

    /** Waits as await does, ticking the player's world as its renderer does each frame. */
    private static void awaitInWorld(MainActivity activity, Callable<Boolean> done) throws Exception {
        await(() -> {
            synchronized (activity.gameServer.lock) {
                activity.gameServer.currentGame.tick();
            }
            return done.call();
        });
    }

    /** The room list the program shows in the lobby; its second row joins the second room. */
    private LobbyBrowserFragment joinSecondRoom(MainActivity activity) throws Exception {
        LobbyBrowserFragment browser = (LobbyBrowserFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        await(() -> browser.lobbyAdapter.getCount() == 2);
        browser.lobbyAdapter.getView(1, null, browser.lobbyList).performClick();
        // Its world frames make the player a spectator there, and the program shows the game menu.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GameMenuFragment);
        return browser;
    }

    @Test
    public void playersConnectListTheRoomsJoinOneAndSeeEachOtherPlayAndChat() throws Exception {
        MainActivity first = connect("google-token-1");
        // The handshake (challenge, handshake, accept) went through with the join token of the
        // signed-in account, and the player waits in the lobby, in no room.
        assertEquals(KindTag.THREE, first.gameServer.defaultHandler.getState());
        GameServer.Client player = game.clients.values().iterator().next();
        assertEquals(first.playerSettings.accountName, player.name);
        assertNull(player.room);
        assertEquals(2, joinSecondRoom(first).lobbyAdapter.getCount());
        assertEquals("FFA Classic", player.room.name);
        MainActivity second = connect("google-token-2");
        joinSecondRoom(second);

        // The first plays (after a moment: spawns and joins share a one-second limit); the second
        // player's world gets the first one's player in the room's first slot.
        GameMenuFragment menu = (GameMenuFragment) first.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        menu.nameEdit.setText("Blob");
        Thread.sleep(1000);
        menu.playButton.performClick();
        await(() -> first.gameServer.connectionState == Difficulty.PLAYING);
        Unit seen = second.gameServer.currentGame.cells[0];
        awaitInWorld(second, () -> first.playerSettings.accountName.equals(seen.label));
        assertEquals("Blob", seen.computeDelay);

        // Chat in the game reaches both players' chat (the chat list is one for all screens).
        first.chatFragment.messageInput.setText("good game");
        first.chatFragment.sendButton.performClick();
        await(() -> lines("good game") == 2);
        assertEquals(2, lines("good game"));
    }

    @Test
    public void aGuestConnectsUnderTheNameOfTheHandshake() throws Exception {
        MainActivity guest = connect(null);
        GameServer.Client player = game.clients.values().iterator().next();
        assertEquals(0, player.accountId);
        assertEquals(guest.playerSettings.playerAlias, player.name);
    }

    @Test
    public void aSecondPlayerInTheSameLobbySeesTheFirstAndTheirChat() throws Exception {
        MainActivity first = connect("google-token-1");
        MainActivity second = connect("google-token-2");
        for (MainActivity activity : new MainActivity[] {first, second}) {
            // The browser's Chat list holds the chat lobbies; a row joins one by name.
            LobbyBrowserFragment browser = (LobbyBrowserFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            browser.btnChat.performClick();
            await(() -> browser.lobbyAdapter.getCount() == 1);
            browser.lobbyAdapter.getView(0, null, browser.lobbyList).performClick();
            // In the lobby the program shows its lobby screen (players and chat).
            await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LobbyFragment);
        }
        LobbyFragment firstLobby = (LobbyFragment) first.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        LobbyFragment secondLobby = (LobbyFragment) second.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        // The second player's list shows the first, by the account the join token named.
        await(() -> secondLobby.playerAdapter.getCount() == 2);
        assertEquals(first.networkExecutors.getClanId(), ((Request) secondLobby.playerAdapter.getItem(0)).tag);

        // Both lobby screens get the first player's line (the chat list is one for all screens).
        firstLobby.messageInput.setText("hello lounge");
        firstLobby.sendButton.performClick();
        await(() -> lines("hello lounge") == 2);
        assertEquals(2, lines("hello lounge"));
    }
}
