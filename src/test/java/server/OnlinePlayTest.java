package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.game.BattleEngine;
import app.game.Difficulty;
import app.game.GameMode;
import app.game.LocalGameTest;
import app.game.RelationState;
import app.game.Region;
import app.game.Request;
import app.game.Unit;
import app.model.ByteTag;
import app.net.dispatch.ResponseHandler;
import app.network2.AccountApi;
import app.network2.ServerMessageHandler;
import app.render.FadeEffect;
import app.render.ObjectAnimState;
import app.ui2.AccountFragment;
import app.ui2.ChatFragment;
import app.ui2.FriendChatFragment;
import app.ui2.GameMenuFragment;
import app.ui2.HomeFragment;
import app.ui2.LobbyBrowserFragment;
import app.ui2.OptionsFragment;
import app.ui2.PlayerFragment;
import app.ui2.PlayerListFragment;
import app.ui2.PrivateGameSetupFragment;
import app.ui2.LeaderboardsFragment;
import app.ui2.LobbyFragment;
import app.ui2.ModMenuFragment;
import app.ui2.StatisticsFragment;
import app.ui2.RecentPlayersFragment;
import app.ui2.ManageTeamsFragment;
import app.ui3.AppUtils;
import app.ui3.UiHelper;
import net.ixvevel.KindTag;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.GameChatFragment;
import software.torrozo.nebulous.application.MainActivity;

/** Online play from the home screen against the stand-in servers (account service and game server). */
@RunWith(RobolectricTestRunner.class)
public class OnlinePlayTest {
    @Rule
    public final AccountStandIn servers = new AccountStandIn(true);
    private AccountService accounts;
    private GameServer game;

    @Before
    public void startServers() {
        accounts = servers.service;
        game = servers.game;
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The founder's CreateClan request for a clan named Blobs, as the clan screen sends it; the reply. */
    private static JSONObject foundClan(MainActivity founder) throws Exception {
        AtomicReference<JSONObject> founded = new AtomicReference<>();
        founder.networkExecutors.sendRequest("CreateClan", AccountApi.singletonMap("Blobs", "ClanName"), false,
                (error, reply) -> founded.set(reply));
        await(() -> founded.get() != null);
        return founded.get();
    }

    /** The member's JoinClan request for the founded clan, once its reply is in. */
    private static void joinClan(MainActivity member, JSONObject founded) throws Exception {
        AtomicReference<JSONObject> joined = new AtomicReference<>();
        member.networkExecutors.sendRequest("JoinClan", AccountApi.singletonMap(founded.getInt("clanID"), "clanID"), false,
                (error, reply) -> joined.set(reply));
        await(() -> joined.get() != null);
    }

    /** Signs in on the account stand-in (a null token plays as a guest), then presses Find group on the home screen: the lobby browser. */
    private MainActivity findGroup(String googleToken) throws Exception {
        MainActivity activity = signIn(googleToken);
        home(activity).findGroupButton.performClick();
        await(() -> shown(activity) instanceof LobbyBrowserFragment);
        return activity;
    }

    /** Signs in, picks the game mode and presses Connect: the quick game shows its game menu. */
    private MainActivity connect(String googleToken, GameMode mode) throws Exception {
        return pressConnect(signIn(googleToken), mode);
    }

    private static MainActivity pressConnect(MainActivity activity, GameMode mode) throws Exception {
        activity.playerSettings.gameMode = mode;
        home(activity).mayhemCheckBox.setChecked(false);
        home(activity).connectButton.performClick();
        await(() -> shown(activity) instanceof GameMenuFragment);
        return activity;
    }

    private static HomeFragment home(MainActivity activity) {
        return (HomeFragment) shown(activity);
    }

    private static Object shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private MainActivity signIn(String googleToken) throws Exception {
        MainActivity activity = servers.startActivity();
        activity.lobbyMode = ByteTag.LARGE2;
        if (googleToken != null) {
            AtomicReference<Boolean> signedIn = new AtomicReference<>();
            activity.networkExecutors.login(googleToken, null, "GoogleLogin", signedIn::set, "integrity-token", false);
            await(() -> signedIn.get() != null);
        }
        return activity;
    }

    private static long lines(String text) {
        return ChatFragment.chatAdapter.messages.stream().filter(line -> line.toString().contains(text)).count();
    }

    /** Waits until the session's one-second limit shared by joins and spawns lets the player act again. */
    private static void awaitActionAllowed(MainActivity activity) throws Exception {
        await(() -> activity.gameServer.nowMillis - activity.gameServer.lastActionTime >= 1000L);
    }

    /** Plays from the shown game menu under the name "Blob", once the session's 1 s action limit allows it. */
    private static void playAsBlob(MainActivity activity) throws Exception {
        GameMenuFragment menu = (GameMenuFragment) shown(activity);
        menu.nameEdit.setText("Blob");
        awaitActionAllowed(activity);
        menu.playButton.performClick();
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
        await(() -> browser.lobbyAdapter.getCount() == 3);
        browser.lobbyAdapter.getView(1, null, browser.lobbyList).performClick();
        // Its world frames make the player a spectator there, and the program shows the game menu.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GameMenuFragment);
        return browser;
    }

    @Test
    public void findGroupListsTheRoomsAndARowJoinsOne() throws Exception {
        MainActivity first = findGroup("google-token-1");
        // The handshake (challenge, handshake, accept) went through with the join token of the
        // signed-in account, and the player waits in the lobby, in no room.
        assertEquals(KindTag.THREE, first.gameServer.defaultHandler.getState());
        GameServer.Client player = game.clients.values().iterator().next();
        assertEquals(first.playerSettings.accountName, player.name);
        assertNull(player.room);
        assertEquals(3, joinSecondRoom(first).lobbyAdapter.getCount());
        assertEquals("FFA Classic", player.room.name);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uprightAModeratorsRowOfAPlayerInAGameReadsTheNameOnOneLineAndItsFavoriteTakesATap() throws Exception {
        MainActivity watched = connect("google-token-2", GameMode.FFA);
        MainActivity mod = findGroup("google-token-1");
        accounts.moderators.add(mod.networkExecutors.getClanId());
        mod.sendCommand((byte) 65, (byte) 0);
        await(() -> shown(mod) instanceof ModMenuFragment);
        ModMenuFragment menu = (ModMenuFragment) shown(mod);
        tap(mod, menu.bAdd);
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(add).getView()).setText("" + watched.networkExecutors.getClanId());
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The game server's answer shows where the watched player is, and the row its invite, join and spectate.
        await(() -> menu.lvFriends.getChildCount() == 1 && menu.lvFriends.getChildAt(0).findViewById(R.id.ibSpectate).getVisibility() == View.VISIBLE);
        View row = menu.lvFriends.getChildAt(0);
        assertEquals(1, ((TextView) row.findViewById(R.id.tvName)).getLineCount());
        tap(mod, row.findViewById(R.id.ivBFF));
        assertTrue(((Request) menu.adapter.getItem(0)).consentGiven);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uprightTheOnlineRpgGameMenusNameReadsMultiplayerOnOneLine() throws Exception {
        // Signed in with Google on the Account screen (its warning closed), back home, RPG picked in the mode list, then CONNECT.
        AppUtils.dialog = null;
        MainActivity activity = servers.startActivity();
        tap(activity, activity.findViewById(R.id.ibAccount));
        tap(activity, ((AccountFragment) shown(activity)).googleSignInButton);
        await(() -> activity.playerSettings.account != null && !activity.networkExecutors.busy);
        AppUtils.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LocalGameTest.press(activity, KeyEvent.KEYCODE_BACK);
        tap(activity, home(activity).gameModeSpinner);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, Arrays.asList(GameMode.values).indexOf(GameMode.RPG), 0);
        tap(activity, home(activity).connectButton);
        await(() -> shown(activity) instanceof GameMenuFragment);
        // The name shares its line with QUESTS, RPG and GROUP; MULTIPLAYER's first and last letters lie on one line of it.
        TextView name = ((GameMenuFragment) shown(activity)).gameNameText;
        String word = activity.getString(R.string.MULTIPLAYER);
        int at = name.getText().toString().indexOf(word);
        assertTrue(name.getText().toString(), at >= 0);
        assertEquals(name.getText() + " at " + name.getWidth() + " px", name.getLayout().getLineForOffset(at), name.getLayout().getLineForOffset(at + word.length() - 1));
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public void eachRoomRowOfTheLobbyBrowserReadsItsModeAndItsWallsApart() throws Exception {
        LobbyBrowserFragment browser = (LobbyBrowserFragment) shown(findGroup("google-token-1"));
        await(() -> browser.lobbyList.getChildCount() == 3);
        for (int row = 0; row < 3; row++) {
            View mayhem = browser.lobbyList.getChildAt(row).findViewById(R.id.tvMayhem);
            // "Standard" then "WALLS", not "StandardWALLS".
            assertTrue(browser.lobbyList.getChildAt(row).findViewById(R.id.tvWalls).getLeft() > mayhem.getRight());
        }
    }

    @Test
    public void connectPutsEachPlayerInAGameOfItsModeWhereTheySeeEachOtherMoveAndChat() throws Exception {
        MainActivity first = connect("google-token-1", GameMode.FFA_CLASSIC);
        // The chat tells of the connection the server accepted.
        await(() -> lines(first.getString(R.string.SERVER) + ": " + first.getString(R.string.CONNECTED) + " ") > 0);
        assertTrue(lines(first.getString(R.string.SERVER) + ": " + first.getString(R.string.CONNECTED) + " ") > 0);
        MainActivity second = connect("google-token-2", GameMode.FFA_CLASSIC);
        // Both sit in one room of the mode and mayhem choice they picked.
        GameServer.Room room = game.clients.values().iterator().next().room;
        for (GameServer.Client player : game.clients.values()) {
            assertEquals(room, player.room);
        }
        assertEquals(GameMode.FFA_CLASSIC, room.mode);
        assertEquals(first.playerSettings.mayhem, room.mayhem);
        // The game menu names the region, online play and the room's mode.
        GameMenuFragment menu = (GameMenuFragment) shown(first);
        assertTrue(menu.gameNameText.getText().toString().contains(first.getString(R.string.MULTIPLAYER) + "\n"
                + UiHelper.describeGameMode(GameMode.FFA_CLASSIC, first.getResources())));

        // The first plays and steers; the second player's world gets its blob in the room's first
        // slot and sees it move.
        playAsBlob(first);
        await(() -> first.gameServer.connectionState == Difficulty.PLAYING);
        // The blob is read from the second player's current world, in case a room update rebuilt it.
        // The name is asserted as the wait saw it: the session's thread may write the blob again meanwhile.
        AtomicReference<Unit> shown = new AtomicReference<>();
        AtomicReference<String> shownName = new AtomicReference<>();
        awaitInWorld(first, () -> first.gameServer.currentGame.localPlayer.alivePieces > 0);
        awaitInWorld(second, () -> {
            shown.set(second.gameServer.currentGame.cells[0]);
            shownName.set(shown.get().alivePieces > 0 ? shown.get().computeDelay : null);
            return "Blob".equals(shownName.get());
        });
        Unit seen = shown.get();
        // A finger held on the game view and dragged steers (the renderer gives the controls the
        // view's size).
        first.gameController.setSize(800, 480);
        assertEquals("Blob", shownName.get());
        float x = seen.cells[0].posX;
        // The blob is read from the second player's current world each time, in case a room update rebuilt it.
        Callable<Float> seenX = () -> second.gameServer.currentGame.cells[0].cells[0].posX;
        awaitInWorld(second, () -> {
            first.gameView.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 400.0F, 300.0F, 0));
            first.gameView.dispatchTouchEvent(MotionEvent.obtain(0L, 10L, MotionEvent.ACTION_MOVE, 600.0F, 300.0F, 0));
            return Math.abs(seenX.call() - x) > 0.5F;
        });
        assertTrue(Math.abs(seenX.call() - x) > 0.5F);

        // In the game the emotes button shows (the option is on); the first stock emote of its grid,
        // after the two custom emote slots, shows over the first's blob on both screens a while.
        assertEquals(View.VISIBLE, first.emotesButton.getVisibility());
        int emote = first.emoteAdapter.order[2];
        int slot = first.gameServer.currentGame.localPlayer.baseX;
        for (MainActivity player : new MainActivity[] {first, second}) {
            player.gameView.renderer.onSurfaceCreated(null, null);
            player.gameView.renderer.onSurfaceChanged(null, 800, 480);
        }
        // Each screen keeps it for its 1750 ms, which a loaded machine may fill with only a few frames. The pick
        // and the world frame that brings it back are datagrams, which a loaded machine may drop: a pick not seen
        // within three seconds is made again (three picks at most).
        int[] frames = {0, 0};
        for (int pick = 0; pick < 3 && (frames[0] < 2 || frames[1] < 2); pick++) {
            first.emotesButton.performClick();
            first.emoteAdapter.getView(2, null, (GridView) first.findViewById(R.id.emotesGrid)).findViewById(R.id.ibEmote).performClick();
            assertEquals(View.GONE, first.emotesGrid.getVisibility());
            long until = System.currentTimeMillis() + 3000;
            await(() -> {
                first.gameView.renderer.onDrawFrame(null);
                second.gameView.renderer.onDrawFrame(null);
                frames[0] += emoteShown(first, slot, emote) ? 1 : 0;
                frames[1] += emoteShown(second, slot, emote) ? 1 : 0;
                return frames[0] >= 2 && frames[1] >= 2 || System.currentTimeMillis() > until;
            });
        }
        assertTrue(frames[0] >= 2 && frames[1] >= 2);

        // The chat toggle over the game opens the chat panel; its line reaches both players.
        first.gameView.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 20.0F, 10.0F, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, first.findViewById(R.id.chat_container).getVisibility());
        first.chatFragment.messageInput.setText("good game");
        first.chatFragment.sendButton.performClick();
        await(() -> lines("good game") == 2);
        // Both lines name the sender's account, which a line's options (block, profile, message) act on.
        assertEquals(2, lines("[" + first.networkExecutors.getClanId() + "]: good game"));
        // The second, its chat panel closed, has the line's icon raised on its bar, on the side its option says (right).
        await(() -> second.chatGameIcon.getVisibility() == View.VISIBLE);
        // A private line to the second ("/<account id> text") raises its private chat icon.
        await(() -> first.chatFragment.sendButton.isEnabled());
        first.chatFragment.messageInput.setText("/" + second.networkExecutors.getClanId() + " psst");
        first.chatFragment.sendButton.performClick();
        await(() -> second.chatPmIcon.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, second.chatPmIcon.getVisibility());
        assertEquals(View.VISIBLE, second.navLayout.getVisibility());
        assertEquals(Gravity.TOP | Gravity.END, ((FrameLayout.LayoutParams) ((View) second.navLayout.getParent()).getLayoutParams()).gravity);
        // Its chat opened over the game shows the line and lowers the icons; OPTIONS shows no bar over its controls.
        second.gameController.setSize(800, 480);
        second.gameView.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 20.0F, 10.0F, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, second.chatGameIcon.getVisibility());
        ((GameMenuFragment) shown(second)).optionsButton.performClick();
        await(() -> shown(second) instanceof OptionsFragment);
        assertEquals(View.GONE, second.navLayout.getVisibility());
    }

    /** OPTIONS, LEFT: the player's bar goes to the left (the choice taken before Back), then its game menu shows again. */
    private static void barOnTheLeft(MainActivity player) throws Exception {
        ((GameMenuFragment) shown(player)).optionsButton.performClick();
        await(() -> shown(player) instanceof OptionsFragment);
        ((OptionsFragment) shown(player)).navButtonModeSpinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        player.onBackPressed();
        await(() -> shown(player) instanceof GameMenuFragment);
    }

    @Test
    public void aRaisedChatIconLeavesTheGameMenusButtonsFreeOnEitherSideAndGoesWithTheGame() throws Exception {
        MainActivity first = connect("google-token-1", GameMode.FFA_CLASSIC);
        MainActivity second = connect("google-token-2", GameMode.FFA_CLASSIC);
        // The second puts its bar on the left (OPTIONS, LEFT); the first keeps it on the right.
        barOnTheLeft(second);
        // A line from the second raises the first's CHAT icon; CLOSE under it takes its tap and shows the game.
        say(second, "hi");
        await(() -> first.chatGameIcon.getVisibility() == View.VISIBLE);
        tap(first, ((GameMenuFragment) shown(first)).closeButton);
        await(() -> first.currentScreen == 10);
        assertEquals(10, first.currentScreen);
        // Back on the game menu the emotes button, shown since the game, leaves CLOSE free as well.
        first.onBackPressed();
        await(() -> shown(first) instanceof GameMenuFragment);
        assertEquals(View.VISIBLE, first.emotesButton.getVisibility());
        tap(first, ((GameMenuFragment) shown(first)).closeButton);
        assertEquals(10, first.currentScreen);
        // The chat opened by its toggle starts below the bar: its tabs and CLOSE are free of the emotes button.
        first.gameController.setSize(800, 480);
        tap(first, 20.0F, 10.0F);
        tabsAndCloseTakeTaps(first);
        // A line from the first raises the second's icon on the left; HOME under it takes its tap and asks to leave.
        say(first, "hello");
        await(() -> second.chatGameIcon.getVisibility() == View.VISIBLE);
        tap(second, ((GameMenuFragment) shown(second)).homeButton);
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(second.getString(R.string.LEAVE), shadowOf(leave).getMessage().toString());
        // Leaving lowers the icon: the next game starts with none until a new line comes.
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shown(second) instanceof HomeFragment);
        home(second).connectButton.performClick();
        await(() -> shown(second) instanceof GameMenuFragment);
        assertEquals(View.GONE, second.chatGameIcon.getVisibility());
    }

    @Test
    public void theNewMailIconSitsInTheBarsRowAndLeavesTheOpenChatsTabsWholeOnEitherSide() throws Exception {
        MainActivity player = signIn("google-token-1");
        // A mail waits (one the player wrote to itself): the game menu raises the new-mail icon on the bar.
        HashMap<Object, Object> mail = new HashMap<>();
        mail.put("ToAID", player.networkExecutors.getClanId());
        AtomicReference<JSONObject> sent = new AtomicReference<>();
        player.networkExecutors.sendRequest("SendMail", mail, false, (error, reply) -> sent.set(reply));
        await(() -> sent.get() != null);
        pressConnect(player, GameMode.FFA_CLASSIC);
        for (int side = 0; side < 2; side++) {
            if (side == 1) {
                barOnTheLeft(player);
            }
            await(() -> player.newMailIcon.getVisibility() == View.VISIBLE);
            // The chat opened by its toggle: the icon stays within the bar's row, above the tabs.
            player.gameController.setSize(800, 480);
            player.gameView.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 20.0F, 10.0F, 0));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(player.chatOpen);
            assertEquals(View.VISIBLE, player.newMailIcon.getVisibility());
            int[] icon = new int[2];
            int[] tabs = new int[2];
            player.newMailIcon.getLocationInWindow(icon);
            player.findViewById(R.id.llChatButtonsState).getLocationInWindow(tabs);
            assertTrue(icon[1] + player.newMailIcon.getHeight() <= tabs[1]);
            tap(player, player.chatFragment.closeButton);
        }
    }

    /** With the chat open, its tabs take a finger's tap and show their channels, and CLOSE closes the chat. */
    private static void tabsAndCloseTakeTaps(MainActivity player) {
        GameChatFragment chat = player.chatFragment;
        View[] tabs = {chat.gameButton, chat.clanButton, chat.groupButton, chat.pmButton, chat.allButton};
        int[] channels = {1, 2, 4, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            tap(player, tabs[i]);
            assertEquals(channels[i], (byte) ChatFragment.chatAdapter.filter);
        }
        tap(player, chat.closeButton);
        assertFalse(player.chatOpen);
    }

    /** Opens the chat with its toggle over the game, sends the line and closes the chat again. */
    private static void say(MainActivity activity, String line) {
        activity.gameController.setSize(800, 480);
        activity.gameView.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 20.0F, 10.0F, 0));
        shadowOf(Looper.getMainLooper()).idle();
        activity.chatFragment.messageInput.setText(line);
        activity.chatFragment.sendButton.performClick();
        activity.gameView.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 20.0F, 10.0F, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap at the middle of the view, given to the window as a device does. */
    public static void tap(MainActivity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        tap(activity, at[0] + view.getWidth() / 2.0F, at[1] + view.getHeight() / 2.0F);
    }

    /** A finger's tap at the window's point x, y. */
    static void tap(MainActivity activity, float x, float y) {
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0L, 50L, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the player's renderer shows the emote over a cell of the slot's blob. */
    private static boolean emoteShown(MainActivity activity, int slot, int emote) {
        if (slot >= activity.gameView.renderer.effects.length) {
            return false;
        }
        for (ObjectAnimState cell : activity.gameView.renderer.effects[slot].particles) {
            for (FadeEffect effect : cell.history) {
                if (effect.flags == emote) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Counts the home screens shown from now on: a connection that ended goes there and tells of it ("Connection Lost"). */
    private static AtomicInteger homesShown(MainActivity activity) {
        AtomicInteger homes = new AtomicInteger();
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager manager, Fragment fragment) {
                if (fragment instanceof HomeFragment) {
                    homes.incrementAndGet();
                }
            }
        }, false);
        return homes;
    }

    @Test
    public void connectAndFindGroupGoToTheirScreensWithoutPassingHome() throws Exception {
        MainActivity connecting = signIn("google-token-1");
        AtomicInteger connectingHomes = homesShown(connecting);
        home(connecting).connectButton.performClick();
        await(() -> shown(connecting) instanceof GameMenuFragment);
        MainActivity finding = signIn("google-token-2");
        AtomicInteger findingHomes = homesShown(finding);
        home(finding).findGroupButton.performClick();
        await(() -> shown(finding) instanceof LobbyBrowserFragment);
        assertEquals(0, connectingHomes.get());
        assertEquals(0, findingHomes.get());
    }

    @Test
    public void leavingFromTheGameMenuOffersNoReconnect() throws Exception {
        MainActivity player = connect("google-token-1", GameMode.FFA);
        await(() -> player.gameServer.roomIndex != -1);
        // HOME on the game menu asks "Are You Sure?"; Yes leaves the game.
        ((GameMenuFragment) shown(player)).homeButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shown(player) instanceof HomeFragment);
        assertEquals(View.GONE, home(player).reconnectButton.getVisibility());
    }

    @Test
    public void aPlayerInTheGameMenuStaysConnectedPastTheReceiveWatchdog() throws Exception {
        MainActivity player = connect(null, GameMode.FFA);
        Thread.sleep(17000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Difficulty.SPECTATING, player.gameServer.connectionState);
        assertTrue(shown(player) instanceof GameMenuFragment);
    }

    /** A UDP relay in front of the game server; while cut, nothing passes either way (a dropped link). */
    static final class Relay implements AutoCloseable {
        final DatagramSocket front = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        final InetSocketAddress server;
        final Map<SocketAddress, DatagramSocket> links = new ConcurrentHashMap<>();
        volatile boolean cut;

        Relay(int serverPort) throws SocketException {
            server = new InetSocketAddress(InetAddress.getLoopbackAddress(), serverPort);
            pass(front, null);
        }

        /** Passes on what reaches the socket: a client's datagrams to the server over a link of its own, the server's back to that client. */
        void pass(DatagramSocket socket, SocketAddress client) {
            Thread thread = new Thread(() -> {
                byte[] buffer = new byte[2048];
                while (!socket.isClosed()) {
                    try {
                        DatagramPacket in = new DatagramPacket(buffer, buffer.length);
                        socket.receive(in);
                        if (cut) {
                            continue;
                        }
                        if (client != null) {
                            front.send(new DatagramPacket(in.getData(), in.getLength(), client));
                            continue;
                        }
                        DatagramSocket link = links.get(in.getSocketAddress());
                        if (link == null) {
                            link = new DatagramSocket();
                            links.put(in.getSocketAddress(), link);
                            pass(link, in.getSocketAddress());
                        }
                        link.send(new DatagramPacket(in.getData(), in.getLength(), server));
                    } catch (IOException e) {
                        // A closed socket ends the loop.
                    }
                }
            });
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public void close() {
            front.close();
            links.values().forEach(DatagramSocket::close);
        }
    }

    @Test
    public void reconnectAfterADropReturnsToTheGameWithOneBlob() throws Exception {
        try (Relay relay = new Relay(game.port())) {
            accounts.udpPort = relay.front.getLocalPort();
            // The server keeps the dropped connection, and so its room, while a loaded machine takes its time to reconnect.
            game.timeoutMillis = 60000L;
            // A quick game in FFA Classic with MAYHEM: no standing room has both, so the room is made for the
            // player, its only one, and its id is not its count of spectators (the room state's count, which
            // the world keeps apart).
            MainActivity player = signIn("google-token-1");
            player.playerSettings.gameMode = GameMode.FFA_CLASSIC;
            home(player).mayhemCheckBox.setChecked(true);
            home(player).connectButton.performClick();
            await(() -> shown(player) instanceof GameMenuFragment);
            // Once the server's accept is in, the session knows the room it plays in.
            await(() -> player.gameServer.roomIndex != -1);
            int roomId = player.gameServer.roomIndex;
            playAsBlob(player);
            await(() -> player.gameServer.connectionState == Difficulty.PLAYING);
            // The link drops: past the session's silence limit it ends and the main menu offers to go back.
            relay.cut = true;
            for (int i = 0; i < 3 && !(shown(player) instanceof HomeFragment); i++) {
                await(() -> shown(player) instanceof HomeFragment);
            }
            relay.cut = false;
            HomeFragment home = home(player);
            assertEquals(View.VISIBLE, home.reconnectButton.getVisibility());
            // The player presses Reconnect as soon as the main menu shows it (while the menu's region
            // ping to the same address waits for its answer).
            home.reconnectButton.performClick();
            await(() -> shown(player) instanceof GameMenuFragment);
            assertEquals(Difficulty.SPECTATING, player.gameServer.connectionState);
            assertEquals(roomId, game.clients.values().iterator().next().room.id);
            // Back in the room its world holds no blob (its old connection left with its own); it plays on
            // (Play rejoins the room it came back to, Play again spawns) with one live blob, its own.
            long second = System.currentTimeMillis() + 1000L;
            awaitInWorld(player, () -> liveBlobs(player) > 0 || System.currentTimeMillis() > second);
            assertEquals(0, liveBlobs(player));
            awaitInWorld(player, () -> {
                if (shown(player) instanceof GameMenuFragment && player.gameServer.nowMillis - player.gameServer.lastActionTime >= 1000L) {
                    ((GameMenuFragment) shown(player)).playButton.performClick();
                }
                return player.gameServer.currentGame.localPlayer.alivePieces > 0;
            });
            assertEquals(1, liveBlobs(player));
            assertEquals(roomId, game.clients.values().iterator().next().room.id);
        }
    }

    @Test
    public void eachRegionIsPingedOnItsOwnAddress() throws Exception {
        MainActivity player = signIn(null);
        HomeFragment home = home(player);
        // The readings are shared by every program of the JVM: none is held yet.
        HomeFragment.timeStates.values().forEach(status -> status.minValue = Integer.MAX_VALUE);
        // A config that puts US_WEST's server at 127.0.0.2, where no game server answers.
        JSONObject config = accounts.clientConfig(null);
        config.getJSONObject("ServerAddressOverrides").put("US_WEST", "127.0.0.2");
        new ServerMessageHandler(player.networkExecutors, new ResponseHandler(11, home, player), 8).onResponse("GetClientConfig", config);
        await(() -> HomeFragment.timeStates.get(Region.EU).getMinValue() != Integer.MAX_VALUE);
        Thread.sleep(1500);
        assertTrue(HomeFragment.timeStates.get(Region.EU).getMinValue() < 1000);
        assertEquals(Integer.MAX_VALUE, HomeFragment.timeStates.get(Region.US_WEST).getMinValue());
    }

    private static long liveBlobs(MainActivity activity) {
        return Arrays.stream(activity.gameServer.currentGame.cells).filter(unit -> unit != null && unit.alivePieces > 0).count();
    }

    /** The live blob of that name in the player's world, null while none. */
    private static Unit blob(MainActivity activity, String name) {
        return Arrays.stream(activity.gameServer.currentGame.cells)
                .filter(unit -> unit != null && unit.alivePieces > 0 && name.equals(unit.computeDelay)).findFirst().orElse(null);
    }

    @Test
    public void whenOneOfThreeLeavesTheOtherTwoKeepSeeingEachOtherMoveUnderTheirNames() throws Exception {
        String[] names = {"Ann", "Ben", "Cid"};
        MainActivity[] players = new MainActivity[3];
        for (int i = 0; i < 3; i++) {
            players[i] = connect("google-token-" + (i + 1), GameMode.FFA_CLASSIC);
        }
        for (int i = 0; i < 3; i++) {
            GameMenuFragment menu = (GameMenuFragment) shown(players[i]);
            menu.nameEdit.setText(names[i]);
            awaitActionAllowed(players[i]);
            menu.playButton.performClick();
        }
        for (MainActivity player : players) {
            await(() -> player.gameServer.connectionState == Difficulty.PLAYING);
        }
        // Ben and Cid see Ann's blob.
        for (int i = 1; i < 3; i++) {
            MainActivity watcher = players[i];
            awaitInWorld(watcher, () -> blob(watcher, "Ann") != null);
            assertTrue(blob(watcher, "Ann") != null);
        }
        // Ann goes back to its game menu and leaves the game (Home, then Yes).
        players[0].onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((GameMenuFragment) shown(players[0])).homeButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shown(players[0]) instanceof HomeFragment);
        // Ann's blob leaves their worlds: each holds the two blobs that stay.
        for (int i = 1; i < 3; i++) {
            MainActivity watcher = players[i];
            awaitInWorld(watcher, () -> liveBlobs(watcher) == 2);
            assertEquals(2, liveBlobs(watcher));
        }
        // Ben steers, then Cid: each one's blob, under its name, moves in the other's world.
        for (int i = 1; i < 3; i++) {
            MainActivity mover = players[i];
            MainActivity watcher = players[3 - i];
            String name = names[i];
            awaitInWorld(watcher, () -> blob(watcher, name) != null);
            float x = blob(watcher, name).cells[0].posX;
            mover.gameController.setSize(800, 480);
            // The mover's world sends its input (2) as it ticks.
            awaitInWorld(watcher, () -> {
                synchronized (mover.gameServer.lock) {
                    mover.gameServer.currentGame.tick();
                }
                mover.gameView.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 400.0F, 300.0F, 0));
                mover.gameView.dispatchTouchEvent(MotionEvent.obtain(0L, 10L, MotionEvent.ACTION_MOVE, 600.0F, 300.0F, 0));
                return blob(watcher, name) != null && Math.abs(blob(watcher, name).cells[0].posX - x) > 0.5F;
            });
            assertTrue(name, Math.abs(blob(watcher, name).cells[0].posX - x) > 0.5F);
        }
    }

    @Test
    public void rejoinGamesYesPutsTheNewBlobAtANewPlaceInTheServersWorld() throws Exception {
        MainActivity player = connect("google-token-1", GameMode.FFA_CLASSIC);
        playAsBlob(player);
        // The session posts the game screen (10) after the world's tick takes the spawn: a Back before it finds the game menu still shown.
        awaitInWorld(player, () -> blob(player, "Blob") != null && player.currentScreen == 10);
        float x = blob(player, "Blob").cells[0].posX;
        // Back opens the game menu, whose PLAY asks "Rejoin Game"; Yes spawns anew.
        player.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        awaitActionAllowed(player);
        ((GameMenuFragment) shown(player)).playButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitInWorld(player, () -> blob(player, "Blob") != null && blob(player, "Blob").cells[0].posX != x && player.currentScreen == 10);
        Unit mine = blob(player, "Blob");
        assertTrue(mine != null && mine.cells[0].posX != x);
        assertEquals(10, player.currentScreen);
    }

    @Test
    public void theArenaTabsJoinOpensManageTeams() throws Exception {
        MainActivity player = signIn("google-token-1");
        home(player).arenaButton.performClick();
        await(() -> shown(player) instanceof LobbyBrowserFragment);
        ((LobbyBrowserFragment) shown(player)).btnJoin.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(player) instanceof ManageTeamsFragment);
    }

    @Test
    public void aSpectatorPicksWhomToWatch() throws Exception {
        MainActivity playing = connect("google-token-1", GameMode.FFA_CLASSIC);
        MainActivity watching = connect("google-token-2", GameMode.FFA_CLASSIC);
        awaitActionAllowed(playing);
        ((GameMenuFragment) shown(playing)).playButton.performClick();
        await(() -> playing.gameServer.connectionState == Difficulty.PLAYING);
        Unit target = watching.gameServer.currentGame.cells[0];
        // The watcher has no blob: its view fades to the spectating view over its first second.
        awaitInWorld(watching, () -> target.alivePieces > 0 && watching.gameServer.currentGame.localPlayer.deathFade >= 1.0F);

        // The watcher closes its game menu and watches the game: the spectate choice shows, a press
        // lists whom to watch, and the pick is whom the server's frames view.
        ((GameMenuFragment) shown(watching)).closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, watching.spectateView.getVisibility());
        assertEquals(View.VISIBLE, watching.spectateSpinner.getVisibility());
        watching.spectateSpinner.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 5.0F, 5.0F, 0));
        assertEquals(watching.getString(R.string.BIGGEST), watching.spectateAdapter.getItem(1));
        int account = watching.networkExecutors.getClanId();
        AtomicInteger view = new AtomicInteger(-1);
        // The pick rides the watcher's input (2) to the server, whose frames then view the biggest;
        // a world the room's summary rebuilt forgets it, and the watcher picks again.
        awaitInWorld(watching, () -> {
            if (watching.gameServer.currentGame.pendingSpawnIndex != -2) {
                watching.spectateSpinner.setSelection(0);
                shadowOf(Looper.getMainLooper()).idle();
                watching.spectateSpinner.setSelection(1);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The server's client of the watcher, looked up each time (a connection renewed under load is a new client).
            synchronized (game) {
                view.set(game.clients.values().stream().filter(client -> client.accountId == account)
                        .mapToInt(client -> client.view).min().orElse(-1));
            }
            return view.get() == -2;
        });
        assertEquals(-2, view.get());
    }

    @Test
    public void theSpectateChoiceLeavesTheBarsChatIconTheChatToggleAndTheOpenChatFreeWithTheBarOnTheLeft() throws Exception {
        MainActivity talking = connect("google-token-1", GameMode.FFA_CLASSIC);
        MainActivity watching = connect("google-token-2", GameMode.FFA_CLASSIC);
        // The watcher puts its bar on the left (OPTIONS, LEFT), the spectate choice's side.
        barOnTheLeft(watching);
        // A line raises the watcher's CHAT; with no blob, the watcher closes its menu and watches.
        say(talking, "hi");
        await(() -> watching.chatGameIcon.getVisibility() == View.VISIBLE);
        awaitInWorld(watching, () -> watching.gameServer.currentGame.localPlayer.deathFade >= 1.0F);
        ((GameMenuFragment) shown(watching)).closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, watching.spectateSpinner.getVisibility());
        // A tap on CHAT is CHAT's and lists no one to watch, and so is one at the centre of the chat toggle's strip
        // below the bar: it opens the chat, whose tabs and CLOSE the bar and the choice (gone meanwhile) leave free.
        tap(watching, watching.chatGameIcon);
        watching.gameController.setSize(800, 480);
        tap(watching, 100.0F, 40.0F);
        assertEquals(View.GONE, watching.spectateSpinner.getVisibility());
        tabsAndCloseTakeTaps(watching);
        assertEquals(1, watching.spectateAdapter.getCount());
        // Closed, the choice is back and a tap on it lists whom to watch.
        tap(watching, watching.spectateSpinner);
        assertEquals(watching.getString(R.string.BIGGEST), watching.spectateAdapter.getItem(1));
    }

    @Test
    public void aRoomStateThatNoLongerFitsTheWorldRebuildsItInTheSameRoomAndItsInputGoesOn() throws Exception {
        MainActivity player = connect(null, GameMode.FFA_CLASSIC);
        BattleEngine before = player.gameServer.currentGame;
        GameServer.Client client = game.clients.values().iterator().next();
        // The room's mayhem changes on the server: its next state (20) no longer fits the world.
        synchronized (game) {
            client.room.mayhem = !client.room.mayhem;
        }
        awaitInWorld(player, () -> player.gameServer.currentGame != before);
        BattleEngine after = player.gameServer.currentGame;
        assertTrue(before.stopped);
        // The new world of the same room runs and sends the player's input (2).
        assertFalse(after.stopped);
        after.localPlayer.heading = 1.0F;
        awaitInWorld(player, () -> Math.abs(client.heading - 1.0F) < 0.01F);
        assertEquals(1.0F, client.heading, 0.01F);
    }

    /** The royale duo game menu's partner pick, by Specify Account ID. */
    private static void pickPartner(MainActivity player, int partnerId) {
        ((GameMenuFragment) shown(player)).selectPartnerButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) shadowOf(ask).getView()).setText("" + partnerId);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoPlayersOfARoyaleDuoGameWhoPickEachOtherAsPartnerReadAsADuo() throws Exception {
        MainActivity first = connect("google-token-1", GameMode.ROYALEDUO);
        MainActivity second = connect("google-token-2", GameMode.ROYALEDUO);
        GameMenuFragment firstMenu = (GameMenuFragment) shown(first);
        GameMenuFragment secondMenu = (GameMenuFragment) shown(second);
        assertEquals(View.VISIBLE, firstMenu.partnerLayout.getVisibility());
        pickPartner(first, second.networkExecutors.getClanId());
        pickPartner(second, first.networkExecutors.getClanId());
        // Each menu's partner check shows once the server has the two picks as one duo.
        await(() -> firstMenu.checkPartnerImage.getVisibility() == View.VISIBLE && secondMenu.checkPartnerImage.getVisibility() == View.VISIBLE);
        assertEquals(second.networkExecutors.getClanId(), first.gameServer.currentTargetId);
        assertEquals(first.networkExecutors.getClanId(), second.gameServer.currentTargetId);
    }

    @Test
    public void aGuestConnectsUnderTheNameOfTheHandshake() throws Exception {
        MainActivity guest = findGroup(null);
        GameServer.Client player = game.clients.values().iterator().next();
        assertEquals(0, player.accountId);
        assertEquals(guest.playerSettings.playerAlias, player.name);
    }

    @Test
    public void aSecondPlayerInTheSameLobbySeesTheFirstAndTheirChat() throws Exception {
        MainActivity first = findGroup("google-token-1");
        MainActivity second = findGroup("google-token-2");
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
        // No game starts from a chat lobby, and nothing says one does.
        assertEquals(0, lines(first.getString(R.string.Joining_game_in_)));

        // Done leaves the lobby: the first player is home again, and the server and the second
        // player's list have one player there.
        firstLobby.doneButton.performClick();
        await(() -> secondLobby.playerAdapter.getCount() == 1);
        assertEquals(1, secondLobby.playerAdapter.getCount());
        assertEquals(1, game.rooms.get(3).players.size());
        assertEquals(Difficulty.DISCONNECTED, first.gameServer.connectionState);
        assertTrue(shown(first) instanceof HomeFragment);
    }

    @Test
    public void chatsJoinNamingAGameRoomReadsNameTakenAndSeatsThePlayerNowhere() throws Exception {
        MainActivity player = findGroup("google-token-1");
        LobbyBrowserFragment browser = (LobbyBrowserFragment) shown(player);
        await(() -> browser.btnChat.isEnabled());
        tap(player, browser.btnChat);
        // CHAT's JOIN with "ffa", the standing game room FFA's name in another case, then OK.
        tap(player, browser.btnJoin);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("ffa");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> player.getString(R.string.Name_Taken_).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(player.getString(R.string.Name_Taken_), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(player) instanceof LobbyBrowserFragment);
        assertNull(game.connected(player.networkExecutors.getClanId()).room);
        assertEquals(1, game.rooms.values().stream().filter(room -> room.name.equalsIgnoreCase("ffa")).count());
    }

    /** The friend chat screen (21) with the given account, as a friend row's messages button opens it. */
    private static FriendChatFragment openChat(MainActivity activity, int friendId) throws Exception {
        activity.launcherCallback.accountId = friendId;
        activity.sendCommand((byte) 21, (byte) 0);
        await(() -> shown(activity) instanceof FriendChatFragment);
        return (FriendChatFragment) shown(activity);
    }

    /** Makes the two signed-in players friends: each adds the other. */
    private void befriend(MainActivity first, MainActivity second) throws Exception {
        int firstId = first.networkExecutors.getClanId();
        int secondId = second.networkExecutors.getClanId();
        first.networkExecutors.addFriend(secondId);
        await(() -> accounts.accounts.get(firstId).friends.containsKey(secondId));
        second.networkExecutors.addFriend(firstId);
        await(() -> "MUTUAL".equals(accounts.accounts.get(firstId).friends.get(secondId)));
    }

    /** The friend's row of the lobby's Friends list, refreshed (REFRESH) until it shows what the check asks. */
    private static View friendRow(MainActivity activity, MainActivity friend, Predicate<View> shows) throws Exception {
        LobbyBrowserFragment browser = (LobbyBrowserFragment) shown(activity);
        browser.btnFriends.performClick();
        AtomicReference<View> row = new AtomicReference<>();
        AtomicInteger tries = new AtomicInteger();
        await(() -> {
            if (tries.incrementAndGet() % 60 == 0) {
                browser.btnCreate.performClick();
            }
            for (int i = 0; i < browser.friendAdapter.getCount(); i++) {
                if (browser.friendAdapter.getItem(i).tag == friend.networkExecutors.getClanId()) {
                    row.set(browser.friendAdapter.getView(i, null, browser.lobbyList));
                    return shows.test(row.get());
                }
            }
            return false;
        });
        return row.get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aFriendsListReadsWhereEachFriendIsAndAFriendAppearingOfflineReadsOffline() throws Exception {
        // B plays a public Connect game, C a hidden private game it made, D is signed in but not connected.
        MainActivity b = connect("google-token-2", GameMode.FFA_CLASSIC);
        MainActivity c = findGroup("google-token-3");
        LobbyBrowserFragment browser = (LobbyBrowserFragment) shown(c);
        browser.btnPrivateGames.performClick();
        browser.btnCreate.performClick();
        await(() -> shown(c) instanceof PrivateGameSetupFragment);
        PrivateGameSetupFragment setup = (PrivateGameSetupFragment) shown(c);
        setup.nameEdit.setText("Secret");
        setup.hiddenBox.setChecked(true);
        setup.startButton.performClick();
        await(() -> shown(c) instanceof GameMenuFragment);
        MainActivity d = signIn("google-token-4");
        MainActivity a = findGroup("google-token-1");
        for (MainActivity friend : new MainActivity[] {b, c, d}) {
            befriend(a, friend);
        }

        // A's Friends list reads B in the game's mode, public, in this game and B's region, and offers Invite, Join and Spectate.
        String inPublicGame = a.getString(R.string.FFA_CLASSIC) + " (" + a.getString(R.string.Public) + ")";
        View row = friendRow(a, b, shown -> text(shown, R.id.tvStatus).equals(inPublicGame));
        assertEquals(inPublicGame, text(row, R.id.tvStatus));
        assertEquals(UiHelper.describeFaction(RelationState.NEBULOUS, a.getResources()) + " (1313) "
                + UiHelper.describeRegion(b.playerSettings.region, a.getResources()), text(row, R.id.tvLocation));
        for (int button : new int[] {R.id.ibInvite, R.id.ibJoin, R.id.ibSpectate}) {
            assertEquals(View.VISIBLE, row.findViewById(button).getVisibility());
        }
        String hidden = " (" + a.getString(R.string.Hidden) + ")";
        assertTrue(text(friendRow(a, c, shown -> text(shown, R.id.tvStatus).endsWith(hidden)), R.id.tvStatus).endsWith(hidden));
        String offline = a.getString(R.string.Offline);
        assertEquals(offline, text(friendRow(a, d, shown -> text(shown, R.id.tvStatus).equals(offline)), R.id.tvStatus));

        // B picks Appear offline on its players screen: A's list reads B offline.
        ((GameMenuFragment) shown(b)).playersButton.performClick();
        await(() -> shown(b) instanceof PlayerListFragment);
        ((PlayerListFragment) shown(b)).getView().findViewById(R.id.rbOffline).performClick();
        assertEquals(offline, text(friendRow(a, b, shown -> text(shown, R.id.tvStatus).equals(offline)), R.id.tvStatus));
    }

    @Test
    public void aFriendsRowJoinsTheFriendsGameAndSpectatesIt() throws Exception {
        MainActivity b = connect("google-token-2", GameMode.FFA_CLASSIC);
        playAsBlob(b);
        await(() -> b.gameServer.connectionState == Difficulty.PLAYING);
        MainActivity a = findGroup("google-token-1");
        MainActivity s = findGroup("google-token-3");
        befriend(a, b);
        befriend(s, b);

        // A's Join (Yes) seats A in B's game: A plays there, and each sees the other's blob.
        friendRow(a, b, shown -> shown.findViewById(R.id.ibJoin).getVisibility() == View.VISIBLE)
                .findViewById(R.id.ibJoin).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shown(a) instanceof GameMenuFragment);
        GameServer.Room room = game.connected(b.networkExecutors.getClanId()).room;
        ((GameMenuFragment) shown(a)).nameEdit.setText("Joiner");
        awaitActionAllowed(a);
        ((GameMenuFragment) shown(a)).playButton.performClick();
        awaitInWorld(b, () -> blob(b, "Joiner") != null);
        assertTrue(blob(b, "Joiner") != null);
        awaitInWorld(a, () -> blob(a, "Blob") != null);
        assertTrue(blob(a, "Blob") != null);
        assertEquals(room, game.connected(a.networkExecutors.getClanId()).room);

        // S's Spectate (Yes) has S watching B's game.
        friendRow(s, b, shown -> shown.findViewById(R.id.ibSpectate).getVisibility() == View.VISIBLE)
                .findViewById(R.id.ibSpectate).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shown(s) instanceof GameMenuFragment);
        assertEquals(Difficulty.SPECTATING, s.gameServer.connectionState);
        awaitInWorld(s, () -> blob(s, "Blob") != null);
        assertTrue(blob(s, "Blob") != null);
        assertEquals(room, game.connected(s.networkExecutors.getClanId()).room);
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inLandscapeAt800x480AFriendsRowWithItsButtonsShownReadsTheNameOnOneLine() throws Exception {
        // B, in a clan (its star and clan line), waits in a public game; A, its friend, opens the lobby's Friends list.
        MainActivity b = signIn("google-token-2");
        foundClan(b);
        pressConnect(b, GameMode.FFA_CLASSIC);
        MainActivity a = findGroup("google-token-1");
        befriend(a, b);
        friendRow(a, b, shown -> shown.findViewById(R.id.ibSpectate).getVisibility() == View.VISIBLE);
        View row = ((LobbyBrowserFragment) shown(a)).lobbyList.getChildAt(0);
        await(() -> row.findViewById(R.id.ibSpectate).isShown());
        // Beside the star, invite, join, SPECTATE, remove, mail and FAVORITE, the name reads whole on one line.
        TextView name = row.findViewById(R.id.tvName);
        assertEquals(1, name.getLineCount());
        assertTrue(name.getLayout().getLineWidth(0) <= name.getWidth());
    }

    @Test
    public void startTappedTwiceOnThePrivateGameSetupMakesOneGameAndPlaysInIt() throws Exception {
        MainActivity c = findGroup("google-token-3");
        LobbyBrowserFragment browser = (LobbyBrowserFragment) shown(c);
        browser.btnPrivateGames.performClick();
        browser.btnCreate.performClick();
        await(() -> shown(c) instanceof PrivateGameSetupFragment);
        PrivateGameSetupFragment setup = (PrivateGameSetupFragment) shown(c);
        setup.nameEdit.setText("Mine");
        // While the game is being made, START and CANCEL wait: a second tap asks for no second game.
        tap(c, setup.startButton);
        assertFalse(setup.startButton.isEnabled());
        assertFalse(setup.cancelButton.isEnabled());
        tap(c, setup.startButton);
        await(() -> shown(c) instanceof GameMenuFragment);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(c) instanceof GameMenuFragment);
        assertEquals(Difficulty.SPECTATING, c.gameServer.connectionState);
        assertEquals("Mine", game.connected(c.networkExecutors.getClanId()).room.name);
    }

    /** The row of the lobby browser's list that names the room, once the list shows it. */
    private static View lobbyRow(LobbyBrowserFragment browser, String room) throws Exception {
        AtomicReference<View> row = new AtomicReference<>();
        await(() -> {
            for (int i = 0; i < browser.lobbyList.getChildCount(); i++) {
                if (text(browser.lobbyList.getChildAt(i), R.id.tvLobbyName).equals(room)) {
                    row.set(browser.lobbyList.getChildAt(i));
                }
            }
            return row.get() != null;
        });
        return row.get();
    }

    @Test
    public void aPrivateGamesRowSpectatesItsRoomAndAChatLobbysRowShowsNoGameLines() throws Exception {
        MainActivity watcher = findGroup("google-token-1");
        LobbyBrowserFragment browser = (LobbyBrowserFragment) shown(watcher);
        // The CHAT list: the chat lobby's row (Lounge) has no info line and no option rows.
        await(() -> browser.btnChat.isEnabled());
        tap(watcher, browser.btnChat);
        View lounge = lobbyRow(browser, "Lounge");
        for (int line : new int[] {R.id.tvInfo, R.id.llOptions, R.id.llExtraOptions}) {
            assertEquals(View.GONE, lounge.findViewById(line).getVisibility());
        }
        // The PRIVATE GAMES list: the FFA room's row shows its spectate button, whose tap has the player watching FFA.
        await(() -> browser.btnPrivateGames.isEnabled());
        tap(watcher, browser.btnPrivateGames);
        View spectate = lobbyRow(browser, "FFA").findViewById(R.id.ibSpectate);
        assertEquals(View.VISIBLE, spectate.getVisibility());
        awaitActionAllowed(watcher);
        tap(watcher, spectate);
        await(() -> shown(watcher) instanceof GameMenuFragment);
        assertEquals(Difficulty.SPECTATING, watcher.gameServer.connectionState);
        assertEquals("FFA", game.connected(watcher.networkExecutors.getClanId()).room.name);
    }

    /** Signs in and makes the private game "Closing" on the PRIVATE GAMES list's setup, as it stands (Home's mode, mayhem ticked). */
    private MainActivity makeClosing(String googleToken) throws Exception {
        MainActivity maker = findGroup(googleToken);
        LobbyBrowserFragment browser = (LobbyBrowserFragment) shown(maker);
        await(() -> browser.btnPrivateGames.isEnabled());
        tap(maker, browser.btnPrivateGames);
        tap(maker, browser.btnCreate);
        await(() -> shown(maker) instanceof PrivateGameSetupFragment);
        PrivateGameSetupFragment setup = (PrivateGameSetupFragment) shown(maker);
        setup.nameEdit.setText("Closing");
        tap(maker, setup.startButton);
        await(() -> shown(maker) instanceof GameMenuFragment);
        return maker;
    }

    @Test
    public void aPrivateGamesRowOfAGameThatHasClosedReadsNotFound() throws Exception {
        MainActivity a = makeClosing("google-token-1");
        MainActivity c = findGroup("google-token-3");
        LobbyBrowserFragment browser = (LobbyBrowserFragment) shown(c);
        await(() -> browser.btnPrivateGames.isEnabled());
        tap(c, browser.btnPrivateGames);
        // The game's row, the list's fourth, scrolled to.
        await(() -> browser.lobbyAdapter.getCount() == 4);
        browser.lobbyList.setSelection(3);
        View spectate = lobbyRow(browser, "Closing").findViewById(R.id.ibSpectate);
        awaitActionAllowed(c);
        // A, alone there, leaves (HOME, then Yes), which closes its game, as C's finger comes down on the row's SPECTATE.
        tap(a, ((GameMenuFragment) shown(a)).homeButton);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(c, spectate);
        await(() -> c.getString(R.string.Not_found_).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(c.getString(R.string.Not_found_), ShadowToast.getTextOfLatestToast());
        assertNull(game.connected(c.networkExecutors.getClanId()).room);
    }

    @Test
    public void connectSeatsNoPlayerInAPlayersPrivateGameOfItsModeAndMayhem() throws Exception {
        MainActivity a = makeClosing("google-token-1");
        // B's Connect in the mode of A's game, Home's mayhem box ticked as it stands: a public room of both.
        MainActivity b = signIn("google-token-2");
        b.playerSettings.gameMode = a.playerSettings.gameMode;
        assertTrue(home(b).mayhemCheckBox.isChecked());
        tap(b, home(b).connectButton);
        await(() -> shown(b) instanceof GameMenuFragment);
        GameServer.Room room = game.connected(b.networkExecutors.getClanId()).room;
        assertFalse(room.privateGame);
        assertEquals(a.playerSettings.gameMode, room.mode);
        assertTrue(room.mayhem);
    }

    @Test
    public void aPrivateGamesRowSpectatesTheRoomItShowsBesideAQuickGamesRoomOfItsMode() throws Exception {
        MainActivity c = findGroup("google-token-3");
        // B's Connect (FFA, Home's mayhem box ticked as it stands) makes a mayhem FFA room beside the Standard room FFA.
        MainActivity b = signIn("google-token-2");
        tap(b, home(b).connectButton);
        await(() -> b.gameServer.connectionState == Difficulty.SPECTATING);
        LobbyBrowserFragment browser = (LobbyBrowserFragment) shown(c);
        await(() -> browser.btnPrivateGames.isEnabled());
        tap(c, browser.btnPrivateGames);
        await(() -> browser.lobbyAdapter.getCount() == 4);
        // The Standard row FFA's SPECTATE has C watching that room, the standing room 1.
        View row = lobbyRow(browser, "FFA");
        assertEquals(c.getString(R.string.Standard), text(row, R.id.tvMayhem));
        awaitActionAllowed(c);
        tap(c, row.findViewById(R.id.ibSpectate));
        await(() -> shown(c) instanceof GameMenuFragment);
        assertEquals(1, game.connected(c.networkExecutors.getClanId()).room.id);
    }

    /** The friend row's Join on the friend's hidden game, the name typed into its dialog, then OK. */
    private static void joinHiddenGame(MainActivity activity, MainActivity friend, String name) throws Exception {
        awaitActionAllowed(activity);
        friendRow(activity, friend, shown -> shown.findViewById(R.id.ibJoin).getVisibility() == View.VISIBLE)
                .findViewById(R.id.ibJoin).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aHiddenGameJoinedUnderAWrongNameReadsNotFoundAndWhenFullGameFull() throws Exception {
        // C makes a hidden private game of two seats; A and B are C's friends.
        MainActivity c = findGroup("google-token-3");
        LobbyBrowserFragment browser = (LobbyBrowserFragment) shown(c);
        browser.btnPrivateGames.performClick();
        browser.btnCreate.performClick();
        await(() -> shown(c) instanceof PrivateGameSetupFragment);
        PrivateGameSetupFragment setup = (PrivateGameSetupFragment) shown(c);
        setup.nameEdit.setText("Secret");
        setup.hiddenBox.setChecked(true);
        setup.maxPlayersSpinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        setup.startButton.performClick();
        await(() -> shown(c) instanceof GameMenuFragment);
        MainActivity a = findGroup("google-token-1");
        MainActivity b = findGroup("google-token-2");
        befriend(a, c);
        befriend(b, c);

        joinHiddenGame(a, c, "Wrong");
        await(() -> a.getString(R.string.Not_found_).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(a.getString(R.string.Not_found_), ShadowToast.getTextOfLatestToast());

        // B takes the second seat; A, now with the right name, finds the game full.
        joinHiddenGame(b, c, "Secret");
        await(() -> shown(b) instanceof GameMenuFragment);
        joinHiddenGame(a, c, "Secret");
        await(() -> a.getString(R.string.Game_Full).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(a.getString(R.string.Game_Full), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void friendChatReachesBothFriends() throws Exception {
        MainActivity first = findGroup("google-token-1");
        MainActivity second = findGroup("google-token-2");
        FriendChatFragment firstChat = openChat(first, second.networkExecutors.getClanId());
        FriendChatFragment secondChat = openChat(second, first.networkExecutors.getClanId());

        firstChat.messageInput.setText("hi there");
        firstChat.sendButton.performClick();
        await(() -> firstChat.chatAdapter.getCount() == 1 && secondChat.chatAdapter.getCount() == 1);
        assertEquals(first.playerSettings.accountName + ": hi there", firstChat.chatAdapter.getItem(0).toString());
        assertEquals(1, secondChat.chatAdapter.getCount());
        assertTrue(secondChat.chatAdapter.getItem(0).toString().endsWith(": hi there"));

        secondChat.messageInput.setText("hello back");
        secondChat.sendButton.performClick();
        await(() -> firstChat.chatAdapter.getCount() == 2);
        assertTrue(firstChat.chatAdapter.getItem(1).toString().endsWith(": hello back"));
    }

    @Test
    public void aFriendsLineWhileItsChatIsClosedWaitsThereAndTheGameMenuMarksIt() throws Exception {
        MainActivity first = connect("google-token-1", GameMode.FFA_CLASSIC);
        MainActivity second = connect("google-token-2", GameMode.FFA_CLASSIC);
        int firstId = first.networkExecutors.getClanId();
        FriendChatFragment firstChat = openChat(first, second.networkExecutors.getClanId());
        firstChat.messageInput.setText("are you there?");
        firstChat.sendButton.performClick();

        // The second player is on the game menu: the menu marks the line.
        GameMenuFragment menu = (GameMenuFragment) shown(second);
        await(() -> menu.friendChatImage.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, menu.friendChatImage.getVisibility());
        // The chat opened afterwards shows it under the sender's name, and the mark goes.
        FriendChatFragment chat = openChat(second, firstId);
        assertEquals(1, chat.chatAdapter.getCount());
        assertEquals(first.playerSettings.accountName + ": are you there?", chat.chatAdapter.getItem(0).toString());
        second.onBackPressed();
        await(() -> shown(second) instanceof GameMenuFragment);
        assertEquals(View.INVISIBLE, ((GameMenuFragment) shown(second)).friendChatImage.getVisibility());
    }

    @Test
    public void recentPlayersShowAPlayersClanAndName() throws Exception {
        MainActivity first = findGroup("google-token-1");
        foundClan(first);
        joinSecondRoom(first);
        // The game menu's alerts name the player's clan (signed in before it was made).
        await(() -> "Blobs".equals(first.playerSettings.clanName));
        assertEquals("Blobs", first.playerSettings.clanName);
        MainActivity second = findGroup("google-token-2");
        joinSecondRoom(second);
        playAsBlob(first);
        awaitInWorld(second, () -> "Blob".equals(second.gameServer.currentGame.cells[0].computeDelay));

        second.sendCommand((byte) 68, (byte) 0);
        await(() -> shown(second) instanceof RecentPlayersFragment);
        RecentPlayersFragment recent = (RecentPlayersFragment) shown(second);
        View row = recent.adapter.getView(0, null, recent.playerList);
        assertEquals(second.getString(R.string.Clan) + ": Blobs", ((TextView) row.findViewById(R.id.tvClan)).getText().toString());
        assertEquals(second.getString(R.string.Player_Name) + ": Blob", ((TextView) row.findViewById(R.id.tvPlayerName)).getText().toString());

        // A private line from the first (its friend chat) names its account: the Name line shows it.
        FriendChatFragment chat = openChat(first, second.networkExecutors.getClanId());
        chat.messageInput.setText("hi");
        chat.sendButton.performClick();
        String name = second.getString(R.string.Name_) + " " + first.playerSettings.accountName;
        await(() -> second.gameServer.playerCache.stream().anyMatch(player -> first.playerSettings.accountName.equals(player.accountName)));
        second.onBackPressed();
        second.sendCommand((byte) 68, (byte) 0);
        await(() -> shown(second) instanceof RecentPlayersFragment && ((RecentPlayersFragment) shown(second)).adapter.getCount() > 0);
        RecentPlayersFragment again = (RecentPlayersFragment) shown(second);
        View named = again.adapter.getView(0, null, again.playerList);
        assertEquals(name, ((TextView) named.findViewById(R.id.tvAccountName)).getText().toString());
        assertEquals(second.getString(R.string.Clan) + ": Blobs", ((TextView) named.findViewById(R.id.tvClan)).getText().toString());
    }

    @Test
    public void aFinishedLifeCountsInTheStatisticsAndTheHighScores() throws Exception {
        MainActivity first = findGroup("google-token-1");
        joinSecondRoom(first);
        playAsBlob(first);
        await(() -> first.gameServer.connectionState == Difficulty.PLAYING && first.currentScreen == 10);
        Thread.sleep(2200);
        // Back to the game menu, and Play again while playing (Rejoin Game, Yes): the first life ends
        // and the game server reports it.
        first.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((GameMenuFragment) first.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).playButton.performClick();
        AlertDialog rejoin = ShadowAlertDialog.getLatestAlertDialog();
        rejoin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        // The new life shows the game again before the statistics are opened over it.
        await(() -> first.gameServer.connectionState == Difficulty.PLAYING && first.currentScreen == 10);

        // The account's statistics (17) count the life and its score (a point a second alive).
        first.launcherCallback.mode = 1;
        first.launcherCallback.accountId = first.networkExecutors.getClanId();
        first.sendCommand((byte) 17, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> shown(first) instanceof StatisticsFragment
                && "1".equals(((StatisticsFragment) shown(first)).restartsText.getText().toString()));
        StatisticsFragment stats = (StatisticsFragment) shown(first);
        assertEquals("1", stats.restartsText.getText().toString());
        // Alive at least the 2.2 s waited (more when the machine is slow).
        assertTrue(stats.highScoreText.getText().toString(), Integer.parseInt(stats.highScoreText.getText().toString()) >= 2);

        // The high-score board (9) lists the account with that score.
        first.sendCommand((byte) 9, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> shown(first) instanceof LeaderboardsFragment
                && tableText(((LeaderboardsFragment) shown(first)).scoresTable).contains(first.playerSettings.accountName));
        LeaderboardsFragment board = (LeaderboardsFragment) shown(first);
        assertTrue(tableText(board.scoresTable), tableText(board.scoresTable).contains(first.playerSettings.accountName));
    }

    /** Opens the game's chat panel with the chat toggle over the game, as a player taps it. */
    private static GameChatFragment openChatPanel(MainActivity activity) {
        activity.gameController.setSize(800, 480);
        activity.gameView.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 20.0F, 10.0F, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chat_container).getVisibility());
        return activity.chatFragment;
    }

    /** Sends a line from the open chat panel once its send button is enabled again. */
    private static void sendLine(GameChatFragment chat, String text) throws Exception {
        await(() -> chat.sendButton.isEnabled());
        chat.messageInput.setText(text);
        chat.sendButton.performClick();
    }

    /** The group tab's Join: the id typed into its dialog, then OK. */
    private static void joinChatGroup(GameChatFragment chat, String id) {
        chat.getView().findViewById(R.id.bJoin).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(id);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aChatGroupMadeOnTheGroupTabCarriesLinesBetweenItsMembers() throws Exception {
        MainActivity first = connect("google-token-1", GameMode.FFA_CLASSIC);
        MainActivity second = connect("google-token-2", GameMode.FFA_CLASSIC);
        GameChatFragment firstChat = openChatPanel(first);
        GameChatFragment secondChat = openChatPanel(second);
        String firstName = first.playerSettings.accountName;
        String secondName = second.playerSettings.accountName;
        int firstId = first.networkExecutors.getClanId();
        int secondId = second.networkExecutors.getClanId();

        // The first makes a group on the group tab: its id is posted and copied.
        firstChat.groupButton.performClick();
        firstChat.createButton.performClick();
        await(() -> first.gameServer.channelId != -1 && lines(first.getString(R.string.group_chat_create)) == 1);
        assertEquals(1, lines(first.getString(R.string.group_chat_create)));
        String id = String.valueOf(first.gameServer.channelId);
        ClipboardManager clipboard = (ClipboardManager) first.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The second joins by a wrong id (not found), then by that id: it reads the members, the first its join.
        secondChat.groupButton.performClick();
        joinChatGroup(secondChat, "999");
        String notFound = second.getString(R.string.Failed_to_join) + ": " + second.getString(R.string.Not_found_);
        await(() -> lines(notFound) == 1);
        assertEquals(1, lines(notFound));
        joinChatGroup(secondChat, id);
        String people = second.getString(R.string.People) + ":\n" + firstName + "[" + firstId + "]\n" + secondName + "[" + secondId + "]";
        String joined = first.getString(R.string.new_person_joined) + " " + first.getString(R.string.GROUP) + ": " + secondName + "[" + id + "]";
        await(() -> lines(people) == 1 && lines(joined) == 1);
        assertEquals(1, lines(second.getString(R.string.Joined_group) + ": " + id));
        assertEquals(1, lines(joined));

        // A group line reaches both, under its sender's account.
        sendLine(secondChat, "hello group");
        await(() -> lines("[" + secondId + "]: hello group") == 2);
        assertEquals(2, lines("[" + secondId + "]: hello group"));

        // Leave (Yes): the second is out, and the first reads it.
        secondChat.getView().findViewById(R.id.bLeave).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String left = first.getString(R.string.person_left) + " " + first.getString(R.string.GROUP) + ": " + secondName + "[" + id + "]";
        await(() -> lines(left) == 1 && lines(second.getString(R.string.Left_the_group)) == 1);
        assertEquals(-1, second.gameServer.channelId);
        assertEquals(1, game.chatGroups.get(Integer.parseInt(id)).size());
    }

    @Test
    public void theGroupTabsButtonReadsCopyIdInAGroupAndCreateOutOfOne() throws Exception {
        MainActivity player = connect("google-token-1", GameMode.FFA_CLASSIC);
        GameChatFragment chat = openChatPanel(player);
        chat.groupButton.performClick();
        String create = player.getString(R.string.CREATE);
        String copyId = player.getString(R.string.COPY_ID);
        assertEquals(create, chat.createButton.getText().toString());
        chat.createButton.performClick();
        await(() -> copyId.equals(chat.createButton.getText().toString()));
        assertEquals(copyId, chat.createButton.getText().toString());

        // Leave (Yes).
        chat.getView().findViewById(R.id.bLeave).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> create.equals(chat.createButton.getText().toString()));
        assertEquals(create, chat.createButton.getText().toString());
    }

    /** The options of the chat line holding the text, as a tap on its row opens them, and the pick at that position. */
    private static void pickLineOption(GameChatFragment chat, String text, int option) {
        int row = 0;
        while (!ChatFragment.chatAdapter.visibleMessages.get(row).toString().contains(text)) {
            row++;
        }
        chat.chatList.performItemClick(ChatFragment.chatAdapter.getView(row, null, chat.chatList), row, row);
        shadowOf(Looper.getMainLooper()).idle();
        chat.optionsSpinner.setSelection(option);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clanLinesReachTheClansMembersAndALeadersMuteSilencesOneForItsMinutes() throws Exception {
        // The first founds a clan and the second joins it; at the game menu each program learns its clan.
        MainActivity first = signIn("google-token-1");
        JSONObject founded = foundClan(first);
        MainActivity second = signIn("google-token-2");
        joinClan(second, founded);
        pressConnect(first, GameMode.FFA_CLASSIC);
        pressConnect(second, GameMode.FFA_CLASSIC);
        await(() -> "Blobs".equals(first.playerSettings.clanName) && "Blobs".equals(second.playerSettings.clanName));
        int secondId = second.networkExecutors.getClanId();
        GameChatFragment firstChat = openChatPanel(first);
        GameChatFragment secondChat = openChatPanel(second);
        firstChat.clanButton.performClick();
        secondChat.clanButton.performClick();

        // A clan line shows on the clan tab of both, the sender's included.
        sendLine(secondChat, "hi clan");
        await(() -> lines("[" + secondId + "]: hi clan") == 2);
        assertEquals(2, ChatFragment.chatAdapter.visibleMessages.stream().filter(line -> line.toString().contains("hi clan")).count());

        // The leader mutes the second for 5 minutes from its line's options: its lines reach nobody, and
        // the command is no line.
        pickLineOption(firstChat, "hi clan", 7);
        AlertDialog mute = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(first.getString(R.string.Mute) + " 5min", mute.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        mute.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sendLine(secondChat, "can you hear me");
        sendLine(firstChat, "quiet now");
        await(() -> lines("quiet now") == 2);
        assertEquals(0, lines("can you hear me"));
        assertEquals(0, lines("!mute"));

        // Unmute ends it.
        pickLineOption(firstChat, "hi clan", 7);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sendLine(secondChat, "back again");
        await(() -> lines("back again") == 2);
        assertEquals(2, lines("back again"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uprightTheLeadersClanListReadsAPlayingMembersNameOnOneLineWithEveryButtonWholeOnScreen() throws Exception {
        MainActivity leader = signIn("google-token-1");
        JSONObject founded = foundClan(leader);
        MainActivity member = signIn("google-token-2");
        joinClan(member, founded);
        pressConnect(member, GameMode.FFA);
        // Signed in again, the leader knows its clan and rank; its lobby browser's CLAN lists the members.
        AccountStandIn.login(leader.networkExecutors, "google-token-1");
        home(leader).findGroupButton.performClick();
        await(() -> shown(leader) instanceof LobbyBrowserFragment);
        LobbyBrowserFragment browser = (LobbyBrowserFragment) shown(leader);
        await(() -> browser.btnClan.isEnabled());
        AccountStandIn.press(browser.btnClan, 0);
        // The member's row, once its game is known, shows every button: invite, join, SPECTATE, promote, demote, remove, FAVORITE.
        AtomicReference<View> row = new AtomicReference<>();
        await(() -> {
            for (int i = 0; i < browser.lobbyList.getChildCount(); i++) {
                if (browser.lobbyList.getChildAt(i).findViewById(R.id.ibJoin).isShown()) {
                    row.set(browser.lobbyList.getChildAt(i));
                }
            }
            return row.get() != null && row.get().findViewById(R.id.ibPromote).isShown();
        });
        assertEquals(1, ((TextView) row.get().findViewById(R.id.tvName)).getLineCount());
        for (int id : new int[] {R.id.ibInvite, R.id.ibJoin, R.id.ibSpectate, R.id.ibPromote, R.id.ibDemote, R.id.ibRemove, R.id.ivBFF}) {
            View button = row.get().findViewById(id);
            android.graphics.Rect seen = new android.graphics.Rect();
            assertTrue(button.getGlobalVisibleRect(seen) && seen.width() == button.getWidth() && seen.height() == button.getHeight());
        }
    }

    private static String tableText(android.view.ViewGroup table) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < table.getChildCount(); i++) {
            View child = table.getChildAt(i);
            if (child instanceof android.view.ViewGroup) {
                text.append(tableText((android.view.ViewGroup) child)).append('\n');
            } else if (child instanceof TextView) {
                text.append(((TextView) child).getText()).append(' ');
            }
        }
        return text.toString();
    }

    /** A player's profile, opened as the lists open it. */
    private static PlayerFragment profile(MainActivity activity, int accountId) throws Exception {
        activity.launcherCallback.showPlayerDetails(accountId);
        await(() -> shown(activity) instanceof PlayerFragment);
        return (PlayerFragment) shown(activity);
    }

    /** The message of the one-at-a-time message dialog (AppUtils) once it shows; its OK then closes it. */
    private static String message() throws Exception {
        await(() -> AppUtils.dialog != null && AppUtils.dialog.isShowing());
        assertTrue(AppUtils.dialog != null && AppUtils.dialog.isShowing());
        String text = shadowOf(AppUtils.dialog).getMessage().toString();
        AppUtils.dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    /** The question with the given title and message once it shows. */
    private static AlertDialog question(String title, String message) throws Exception {
        AtomicReference<AlertDialog> asked = new AtomicReference<>();
        await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog instanceof AlertDialog && title.equals(String.valueOf(shadowOf(dialog).getTitle()))
                        && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                    asked.set((AlertDialog) dialog);
                }
            }
            return asked.get() != null;
        });
        assertNotNull(asked.get());
        return asked.get();
    }

    /** INVITE on the profile, Yes. */
    private static void invite(PlayerFragment profile) {
        profile.inviteButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aGameInvitationReachesTheInvitedPlayerWhoJoinsTheInvitersGameOrRejectsItOrLetsItExpire() throws Exception {
        AppUtils.dialog = null;
        MainActivity inviter = connect("google-token-1", GameMode.FFA_CLASSIC);
        MainActivity invited = findGroup("google-token-2");
        String title = invited.getString(R.string.Game_Invitation);
        String inviterName = inviter.playerSettings.accountName;
        PlayerFragment profile = profile(inviter, invited.networkExecutors.getClanId());

        // The inviter reads it sent; the invited player, in the lobby, is asked at once. One waits at a time.
        invite(profile);
        assertEquals(inviter.getString(R.string.Invitation_Sent), message());
        AlertDialog asked = question(title, inviterName);
        invite(profile);
        assertEquals(inviter.getString(R.string.Wait_for_the_current_invitation_to_expire_), message());
        asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(inviter.getString(R.string.Invitation_declined_), message());

        // Accepting tells the inviter and puts the invited player in the inviter's game.
        invite(profile);
        assertEquals(inviter.getString(R.string.Invitation_Sent), message());
        question(title, inviterName).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(inviter.getString(R.string.Invitation_accepted_), message());
        await(() -> shown(invited) instanceof GameMenuFragment);
        GameServer.Room room = game.connected(inviter.networkExecutors.getClanId()).room;
        assertEquals(room, game.connected(invited.networkExecutors.getClanId()).room);
        assertEquals(GameMode.FFA_CLASSIC, room.mode);

        // In a game an invitation raises the bar's notice, which asks; unanswered, it expires.
        game.invitationMillis = 2000L;
        invite(profile);
        assertEquals(inviter.getString(R.string.Invitation_Sent), message());
        await(() -> invited.gameInviteButton.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, invited.navLayout.getVisibility());
        invited.gameInviteButton.performClick();
        question(title, inviterName);
        assertEquals(inviter.getString(R.string.Invitation_expired_), message());
        await(() -> invited.gameInviteButton.getVisibility() == View.GONE);
        assertEquals(View.GONE, invited.gameInviteButton.getVisibility());
    }

    /** CHALLENGE on the profile, Ultra ticked or not, OK. */
    private static void challenge(PlayerFragment profile, boolean ultra) {
        profile.challengeButton.performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // The options: mayhem, split X8, X16, X32, Ultra, Pure.
        ((CheckBox) ((LinearLayout) shadowOf(options).getView()).getChildAt(4)).setChecked(ultra);
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aChallengeReachesTheChallengedPlayerWhoDeclinesOrPlaysAOneVersusOneGameOfItsOptionsOrLetsItExpire() throws Exception {
        AppUtils.dialog = null;
        MainActivity challenger = findGroup("google-token-1");
        MainActivity challenged = findGroup("google-token-2");
        String title = challenged.getString(R.string.Challenger);
        String challengerName = challenger.playerSettings.accountName;
        int challengedId = challenged.networkExecutors.getClanId();

        // The challenger reads it sent; the challenged player, in the lobby, is asked at once; declining tells the challenger.
        challenge(profile(challenger, challengedId), false);
        assertEquals(challenger.getString(R.string.Challenge_Sent), message());
        question(title, challengerName).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(challenger.getString(R.string.Challenge_Declined), message());

        // Accepting puts both in one 1v1 game of the options.
        challenge(profile(challenger, challengedId), true);
        assertEquals(challenger.getString(R.string.Challenge_Sent), message());
        question(title, challengerName).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shown(challenger) instanceof GameMenuFragment && shown(challenged) instanceof GameMenuFragment);
        GameServer.Room room = game.connected(challengedId).room;
        assertEquals(room, game.connected(challenger.networkExecutors.getClanId()).room);
        assertEquals(2, room.players.size());
        assertEquals(GameMode.FFA_ULTRA, room.mode);
        assertEquals(challenger.playerSettings.mayhem, room.mayhem);

        // In a game a challenge raises the bar's notice; unanswered, it expires.
        game.invitationMillis = 2000L;
        challenge(profile(challenger, challengedId), false);
        assertEquals(challenger.getString(R.string.Challenge_Sent), message());
        await(() -> challenged.challengeAlertButton.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, challenged.navLayout.getVisibility());
        assertEquals(challenger.getString(R.string.Challenge_Expired), message());
        await(() -> challenged.challengeAlertButton.getVisibility() == View.GONE);
        assertEquals(View.GONE, challenged.challengeAlertButton.getVisibility());
    }
}
