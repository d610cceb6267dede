package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import app.game.Request;
import app.model.ByteTag;
import app.game.model.PlayerEntry;
import app.game.model.RoomSettings;
import app.match.Ranking;
import app.network2.UserRecord;
import app.game.ThrottleKind;
import app.ui2.AchievementsFragment;
import app.ui2.ArenaHistoryFragment;
import app.ui2.ArenaSetupFragment;
import app.ui2.BattleRoyaleFragment;
import app.ui2.ClanHouseFragment;
import app.ui2.ClanWarSetupFragment;
import app.ui2.ClanmateSelectFragment;
import app.ui2.CreateTeamFragment;
import app.ui2.ManageTeamsFragment;
import app.ui2.MyClanFragment;
import app.ui2.PlayerListFragment;
import app.ui2.PrivateGameSetupFragment;
import app.ui2.SelectFriendFragment;
import app.ui2.SelectTeamFragment;
import app.ui2.TourneyFragment;
import app.ui2.GameMenuFragment;
import app.ui2.HomeFragment;
import app.ui2.LeaderboardsFragment;
import app.ui2.LobbyBrowserFragment;
import app.ui2.SetupScreensTest;
import net.ixvevel.Packet2;
import net.ixvevel.SchemeListPacket;
import protocol.PacketOutputStream;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/** The arena, clan wars, teams, tourneys, battle royale and private rooms against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class CompetitionsTest {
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

    private static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Signs in on the account stand-in, then presses Find group on the home screen: the lobby browser. */
    private MainActivity connect(String googleToken) throws Exception {
        MainActivity activity = servers.startActivity();
        activity.lobbyMode = ByteTag.LARGE2;
        AtomicReference<Boolean> signedIn = new AtomicReference<>();
        activity.networkExecutors.login(googleToken, null, "GoogleLogin", signedIn::set, "integrity-token", false);
        await(() -> signedIn.get() != null);
        ((HomeFragment) screen(activity)).findGroupButton.performClick();
        await(() -> screen(activity) instanceof LobbyBrowserFragment);
        return activity;
    }

    /** The positive button of the dialog just shown, as a user presses it. */
    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void enterArena(MainActivity activity) throws Exception {
        enterArena(activity, -1);
    }

    /** Arena in the lobby browser: ENTER opens the entry screen (mayhem picked: 0 No, 1 Yes; -1 as it stands), whose Enter is confirmed and pays. */
    private void enterArena(MainActivity activity, int mayhem) throws Exception {
        LobbyBrowserFragment browser = (LobbyBrowserFragment) screen(activity);
        browser.btnArena.performClick();
        browser.btnArenaSolo.performClick();
        await(() -> browser.btnCreate.isEnabled());
        assertTrue(browser.btnCreate.isEnabled());
        browser.btnCreate.performClick();
        await(() -> screen(activity) instanceof ArenaSetupFragment && ((ArenaSetupFragment) screen(activity)).enterButton.isEnabled());
        ArenaSetupFragment entry = (ArenaSetupFragment) screen(activity);
        if (mayhem >= 0) {
            entry.mayhemSpinner.setSelection(mayhem);
            await(() -> activity.playerSettings.arenaMayhemMode.getCode() == mayhem && entry.enterButton.isEnabled());
        }
        assertEquals("100", entry.priceText.getText().toString());
        entry.enterButton.performClick();
        confirm();
    }

    /** Two signed-in players enter the 1v1 arena one after the other; the second's entry pairs them into one arena game. */
    private MainActivity[] pairInTheArena() throws Exception {
        MainActivity first = connect("google-token-1");
        MainActivity second = connect("google-token-2");
        enterArena(first);
        // The first searches: the entry screen closes and the browser's arena list shows the search.
        await(() -> screen(first) instanceof LobbyBrowserFragment && ((LobbyBrowserFragment) screen(first)).arenaSoloAdapter.getCount() == 2);
        assertEquals(2, ((LobbyBrowserFragment) screen(first)).arenaSoloAdapter.getCount());
        enterArena(second);
        // The second one's entry pairs them: both are put into one arena game and watch it.
        await(() -> screen(first) instanceof GameMenuFragment && screen(second) instanceof GameMenuFragment);
        return new MainActivity[] {first, second};
    }

    @Test
    public void twoPlayersEnterTheOneVersusOneArenaArePutIntoOneArenaGameAndSeeItsPlayerInThePlayerList() throws Exception {
        MainActivity[] players = pairInTheArena();
        MainActivity first = players[0];
        MainActivity second = players[1];
        GameServer.Room arena = null;
        for (GameServer.Client client : game.clients.values()) {
            assertNotNull(client.arenaGame);
            arena = arena == null ? client.arenaGame : arena;
            assertEquals(arena, client.room);
        }
        assertEquals(2, arena.players.size());
        assertEquals(arena.name, first.gameServer.currentGame.serverName);
        assertEquals(AccountService.START_PLASMA - 100, accounts.accounts.get(first.networkExecutors.getClanId()).plasma);

        // The first plays (after the one-second limit joins and spawns share); the second one's
        // player list shows the match's player by name.
        GameMenuFragment menu = (GameMenuFragment) screen(first);
        menu.nameEdit.setText("Duelist");
        await(() -> first.gameServer.nowMillis - first.gameServer.lastActionTime >= 1000L);
        menu.playButton.performClick();
        ((GameMenuFragment) screen(second)).playersButton.performClick();
        await(() -> screen(second) instanceof PlayerListFragment);
        PlayerListFragment list = (PlayerListFragment) screen(second);
        // The world takes its packets when it ticks, as its renderer makes it each frame; the
        // Players section shows who plays when it is opened.
        await(() -> {
            synchronized (second.gameServer.lock) {
                second.gameServer.currentGame.tick();
            }
            if (list.bPlayers.isEnabled()) {
                list.bPlayers.performClick();
            }
            return list.m_PlayerAdapter.getCount() == 1;
        });
        assertEquals(1, list.m_PlayerAdapter.getCount());
        assertTrue(((Request) list.m_PlayerAdapter.getItem(0)).text.toString().contains("Duelist"));
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public void theOwnArenaSearchsRemoveEndsItAndTheNextPlayerToEnterIsNotMatchedWithIt() throws Exception {
        MainActivity first = connect("google-token-1");
        MainActivity second = connect("google-token-2");
        enterArena(first);
        // A finger on the ✕ of the search, at the list's head: the list is empty, ENTER usable, the entry paid back.
        await(() -> screen(first) instanceof LobbyBrowserFragment && ((LobbyBrowserFragment) screen(first)).lobbyList.getChildCount() == 2);
        LobbyBrowserFragment browser = (LobbyBrowserFragment) screen(first);
        // Its entry below, the player's own, shows the ✕ too and no SPECTATE.
        assertEquals(View.VISIBLE, browser.lobbyList.getChildAt(1).findViewById(R.id.ibRemove).getVisibility());
        assertEquals(View.GONE, browser.lobbyList.getChildAt(1).findViewById(R.id.ibSpectate).getVisibility());
        OnlinePlayTest.tap(first, browser.lobbyList.getChildAt(0).findViewById(R.id.ibRemove));
        await(() -> browser.arenaSoloAdapter.getCount() == 0 && browser.btnCreate.isEnabled());
        assertEquals(0, browser.arenaSoloAdapter.getCount());
        assertTrue(browser.btnCreate.isEnabled());
        assertEquals(AccountService.START_PLASMA, accounts.accounts.get(first.networkExecutors.getClanId()).plasma);
        // The second's entry searches alone.
        enterArena(second);
        await(() -> screen(second) instanceof LobbyBrowserFragment && ((LobbyBrowserFragment) screen(second)).arenaSoloAdapter.getCount() == 2);
        assertTrue(screen(second) instanceof LobbyBrowserFragment);
        assertTrue(screen(first) instanceof LobbyBrowserFragment);
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public void twoPlayersSearchingTheArenaApartSeeTheRemoveOnTheirOwnEntryOnlyAndItEndsTheirOwnSearch() throws Exception {
        MainActivity first = connect("google-token-1");
        MainActivity second = connect("google-token-2");
        // Mayhem No and Yes: the two are not matched.
        enterArena(first, 0);
        await(() -> screen(first) instanceof LobbyBrowserFragment);
        enterArena(second, 1);
        for (MainActivity player : new MainActivity[] {second, first}) {
            // Each one's list: its own search at the head, then both entries; its own shows the ✕ and no SPECTATE, the other's the reverse.
            await(() -> screen(player) instanceof LobbyBrowserFragment && ((LobbyBrowserFragment) screen(player)).lobbyList.getChildCount() == 3);
            LobbyBrowserFragment browser = (LobbyBrowserFragment) screen(player);
            for (int row = 1; row < 3; row++) {
                boolean own = game.connected(player.networkExecutors.getClanId()).name.equals(((app.ranking.GameInfo) browser.arenaSoloAdapter.getItem(row)).name);
                assertEquals(own ? View.VISIBLE : View.GONE, browser.lobbyList.getChildAt(row).findViewById(R.id.ibRemove).getVisibility());
                assertEquals(own ? View.GONE : View.VISIBLE, browser.lobbyList.getChildAt(row).findViewById(R.id.ibSpectate).getVisibility());
            }
        }
        // The first one's ✕ ends its search alone.
        LobbyBrowserFragment browser = (LobbyBrowserFragment) screen(first);
        OnlinePlayTest.tap(first, browser.lobbyList.getChildAt(0).findViewById(R.id.ibRemove));
        await(() -> browser.btnCreate.isEnabled());
        assertEquals(AccountService.START_PLASMA, accounts.accounts.get(first.networkExecutors.getClanId()).plasma);
        assertEquals(GameServer.ARENA_SEARCHING, game.connected(second.networkExecutors.getClanId()).arenaState);
    }

    /** A third player's list (arena solo or team, or clan wars) in the lobby browser, once it shows the match's two rows and a tap is allowed. */
    private MainActivity watcher(java.util.function.Function<LobbyBrowserFragment, View> list) throws Exception {
        MainActivity watcher = connect("google-token-3");
        LobbyBrowserFragment browser = (LobbyBrowserFragment) screen(watcher);
        browser.btnArena.performClick();
        list.apply(browser).performClick();
        await(() -> browser.lobbyList.getChildCount() == 2 && watcher.gameServer.nowMillis - watcher.gameServer.lastActionTime >= 1000L);
        return watcher;
    }

    /** A finger on the SPECTATE of the list's first row. */
    private static void spectate(MainActivity watcher) {
        OnlinePlayTest.tap(watcher, ((LobbyBrowserFragment) screen(watcher)).lobbyList.getChildAt(0).findViewById(R.id.ibSpectate));
    }

    /** The watcher's spectate has it watching the player's game: its game menu shows on the game's room. */
    private void watches(MainActivity player, java.util.function.Function<LobbyBrowserFragment, View> list) throws Exception {
        MainActivity watcher = watcher(list);
        spectate(watcher);
        await(() -> screen(watcher) instanceof GameMenuFragment);
        assertEquals(player.gameServer.currentGame.serverName, watcher.gameServer.currentGame.serverName);
        assertEquals(game.connected(player.networkExecutors.getClanId()).room, game.connected(watcher.networkExecutors.getClanId()).room);
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public void aThirdPlayersSpectateOnAnArenaRowWatchesThatGame() throws Exception {
        watches(pairInTheArena()[0], browser -> browser.btnArenaSolo);
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public void aSpectatorsPlayInAFullArenaGameReadsGameFullAndItGoesOnWatching() throws Exception {
        MainActivity[] players = pairInTheArena();
        MainActivity watcher = watcher(browser -> browser.btnArenaSolo);
        spectate(watcher);
        await(() -> screen(watcher) instanceof GameMenuFragment && watcher.gameServer.nowMillis - watcher.gameServer.lastActionTime >= 1000L);
        GameMenuFragment menu = (GameMenuFragment) screen(watcher);
        menu.nameEdit.setText("Watcher");
        OnlinePlayTest.tap(watcher, menu.playButton);
        await(() -> watcher.getString(R.string.Game_Full).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(watcher.getString(R.string.Game_Full), ShadowToast.getTextOfLatestToast());
        // It still watches the game, which its two players hold.
        assertEquals(app.game.Difficulty.SPECTATING, watcher.gameServer.connectionState);
        GameServer.Room arena = game.connected(watcher.networkExecutors.getClanId()).room;
        for (MainActivity player : players) {
            assertEquals(arena, game.connected(player.networkExecutors.getClanId()).room);
        }
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public void aPlayerOfNeitherTeamSpectatesTheTeamArenaGameFromItsRow() throws Exception {
        watches(meetInTheTeamArena()[0], browser -> browser.btnArenaTeam);
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public void aSpectateOnTheRowOfAnArenaGameThatHasEndedReadsNotFound() throws Exception {
        MainActivity first = pairInTheArena()[0];
        MainActivity watcher = watcher(browser -> browser.btnArenaSolo);
        // The first leaves (Home, then Yes), which ends the game, as the watcher's finger comes down on its row.
        ((GameMenuFragment) screen(first)).homeButton.performClick();
        confirm();
        spectate(watcher);
        await(() -> watcher.getString(R.string.Not_found_).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(watcher.getString(R.string.Not_found_), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClanLeaderStartsAClanWarThatShowsInTheList() throws Exception {
        MainActivity leader = connect("google-token-1");
        MainActivity other = connect("google-token-2");
        synchronized (accounts) {
            accounts.createClan(accounts.accounts.get(leader.networkExecutors.getClanId()), "Blobs");
        }
        LobbyBrowserFragment browser = (LobbyBrowserFragment) screen(leader);
        browser.btnClanWar.performClick();
        await(() -> browser.btnCreate.isEnabled());
        browser.btnCreate.performClick();
        await(() -> screen(leader) instanceof ClanWarSetupFragment);
        ClanWarSetupFragment setup = (ClanWarSetupFragment) screen(leader);
        setup.mayhemCheckBox.setChecked(true);
        setup.startButton.performClick();
        // Back in the browser the leader's clan war is listed as the leader's own, and Create is off.
        await(() -> screen(leader) instanceof LobbyBrowserFragment && ((LobbyBrowserFragment) screen(leader)).privateGamesAdapter.getCount() == 1);
        LobbyBrowserFragment back = (LobbyBrowserFragment) screen(leader);
        RoomSettings war = (RoomSettings) back.privateGamesAdapter.getItem(0);
        assertEquals("Blobs", war.name);
        assertTrue(war.hidden);
        assertEquals(1, war.players.size());
        await(() -> !back.btnCreate.isEnabled());
        assertFalse(back.btnCreate.isEnabled());
        // Another player's list shows it too.
        LobbyBrowserFragment otherBrowser = (LobbyBrowserFragment) screen(other);
        otherBrowser.btnClanWar.performClick();
        await(() -> otherBrowser.privateGamesAdapter.getCount() == 1);
        assertEquals("Blobs", ((RoomSettings) otherBrowser.privateGamesAdapter.getItem(0)).name);
    }

    /** The team arena's MANAGE TEAMS in the lobby browser: the player's teams. */
    private static ManageTeamsFragment manageTeams(MainActivity player) throws Exception {
        LobbyBrowserFragment browser = (LobbyBrowserFragment) screen(player);
        browser.btnArena.performClick();
        browser.btnArenaTeam.performClick();
        await(() -> browser.btnJoin.isEnabled());
        browser.btnJoin.performClick();
        await(() -> screen(player) instanceof ManageTeamsFragment);
        return (ManageTeamsFragment) screen(player);
    }

    /** The player's role in a team as the account service holds it (null in none). */
    private String teamRole(MainActivity player) {
        synchronized (accounts) {
            AccountService.Account account = accounts.accounts.get(player.networkExecutors.getClanId());
            for (AccountService.Team team : accounts.teams.values()) {
                if (team.members.containsKey(account)) {
                    return team.members.get(account);
                }
            }
        }
        return null;
    }

    private static void clickInRow(ManageTeamsFragment teams, int button) {
        teams.adapter.getView(0, null, teams.teamList).findViewById(button).performClick();
    }

    @Test
    public void aTwoVersusTwoTeamIsBoughtFilledAndSelectedForTheTeamArena() throws Exception {
        MainActivity owner = connect("google-token-1");
        MainActivity mate = connect("google-token-2");
        ManageTeamsFragment teams = manageTeams(owner);
        teams.createButton.performClick();
        await(() -> screen(owner) instanceof CreateTeamFragment && ((CreateTeamFragment) screen(owner)).createButton.isEnabled());
        CreateTeamFragment create = (CreateTeamFragment) screen(owner);
        assertEquals("500", create.creationCostText.getText().toString());
        create.teamNameInput.setText("Duo");
        create.createButton.performClick();
        confirm();
        // Bought: the plasma is paid and the team is listed with its open seat, which the owner fills by invitation.
        await(() -> screen(owner) instanceof ManageTeamsFragment && ((ManageTeamsFragment) screen(owner)).adapter.getCount() == 1);
        assertEquals(AccountService.START_PLASMA - 500, accounts.accounts.get(owner.networkExecutors.getClanId()).plasma);
        ManageTeamsFragment ownerTeams = (ManageTeamsFragment) screen(owner);
        clickInRow(ownerTeams, R.id.ibInvite);
        AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(invite).getView()).setText("" + mate.networkExecutors.getClanId());
        invite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The mate's list is asked for once the invitation has reached the account service.
        await(() -> "INVITED".equals(teamRole(mate)));
        ManageTeamsFragment mateTeams = manageTeams(mate);
        await(() -> mateTeams.adapter.getCount() == 1);
        clickInRow(mateTeams, R.id.ibAccept);
        await(() -> "MEMBER".equals(teamRole(mate)));

        // The team arena's ENTER picks the full team: it is selected and searches for a match.
        owner.onBackPressed();
        await(() -> screen(owner) instanceof LobbyBrowserFragment && ((LobbyBrowserFragment) screen(owner)).btnCreate.isEnabled());
        ((LobbyBrowserFragment) screen(owner)).btnCreate.performClick();
        await(() -> screen(owner) instanceof SelectTeamFragment && ((SelectTeamFragment) screen(owner)).adapter.getCount() == 1);
        SelectTeamFragment select = (SelectTeamFragment) screen(owner);
        select.teamList.performItemClick(select.adapter.getView(0, null, select.teamList), 0, 0);
        await(() -> screen(owner) instanceof LobbyBrowserFragment && ((LobbyBrowserFragment) screen(owner)).arenaTeamAdapter.getCount() == 1);
        LobbyBrowserFragment back = (LobbyBrowserFragment) screen(owner);
        assertEquals("Duo", ((Ranking) back.arenaTeamAdapter.getItem(0)).name);
        assertEquals(app.match.Tier.SILVER, back.arenaTeamAdapter.state);
    }

    @Test
    public void tourneyAndBattleRoyaleShowTheirStateAndTakeARegistration() throws Exception {
        MainActivity player = connect("google-token-1");
        ((LobbyBrowserFragment) screen(player)).btnTourney.performClick();
        await(() -> screen(player) instanceof TourneyFragment && ((TourneyFragment) screen(player)).actionButton.isEnabled());
        TourneyFragment tourney = (TourneyFragment) screen(player);
        assertEquals(player.getString(R.string.Not_Registered), tourney.statusView.getText().toString());
        tourney.actionButton.performClick();
        confirm();
        await(() -> tourney.registrants == 1);
        assertEquals(player.getString(R.string.Registered), tourney.statusView.getText().toString());
        assertTrue(tourney.prizePoolView.getText().toString().contains("100"));
        // A page of a tourney under way (final round, one running prize, one match), taken on the
        // main thread as it comes: its rows are the matches, its lists the prizes.
        PacketOutputStream out = new PacketOutputStream();
        out.writeByte(3);
        out.writeByte(1);
        out.writeInt(-1);
        out.writeInt24(2);
        out.writeByte(1);
        out.writeInt24(200);
        out.writeByte(0);
        out.writeByte(1);
        out.writeInt(7);
        out.writeUTF("Blob vs Bob");
        out.writeByte(0);
        SchemeListPacket page = new SchemeListPacket();
        page.read(new Packet2((byte) 85, 0, out.buffer.toByteArray()));
        player.gameServer.dispatch(page);
        View match = tourney.matchAdapter.getView(0, null, tourney.matchList);
        assertEquals("Blob vs Bob", ((TextView) match.findViewById(R.id.tvName)).getText().toString());
        assertEquals(player.getString(R.string.Finals), tourney.roundView.getText().toString());
        assertTrue(tourney.buildPlacementText(tourney.currentPrizes).contains("200"));

        player.onBackPressed();
        await(() -> screen(player) instanceof LobbyBrowserFragment);
        ((LobbyBrowserFragment) screen(player)).btnBattleRoyale.performClick();
        await(() -> screen(player) instanceof BattleRoyaleFragment && ((BattleRoyaleFragment) screen(player)).actionButton.isEnabled());
        BattleRoyaleFragment royale = (BattleRoyaleFragment) screen(player);
        assertEquals(player.getString(R.string.Not_Registered), royale.statusText.getText().toString());
        royale.actionButton.performClick();
        await(() -> royale.registrantCount == 1);
        assertEquals(player.getString(R.string.Registered), royale.statusText.getText().toString());
        assertEquals(1, royale.matchAdapter.getCount());
        assertEquals(5, royale.prizeAmount);
    }

    @Test
    public void aPrivateRoomKeepsItsSizeDurationMayhemAndHiddenFlag() throws Exception {
        MainActivity host = connect("google-token-1");
        MainActivity other = connect("google-token-2");
        LobbyBrowserFragment browser = (LobbyBrowserFragment) screen(host);
        await(() -> browser.btnCreate.isEnabled());
        browser.btnCreate.performClick();
        await(() -> screen(host) instanceof PrivateGameSetupFragment);
        PrivateGameSetupFragment setup = (PrivateGameSetupFragment) screen(host);
        setup.gameSizeSpinner.setSelection(2);
        setup.durationSpinner.setSelection(5);
        setup.mayhemBox.setChecked(true);
        setup.hiddenBox.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        setup.nameEdit.setText("Secret");
        setup.startButton.performClick();
        // The server's rooms are read while it holds them still.
        await(() -> {
            synchronized (game) {
                return game.rooms.values().stream().anyMatch(room -> room.name.equals("Secret"));
            }
        });
        GameServer.Room room;
        synchronized (game) {
            room = game.rooms.values().stream().filter(r -> r.name.equals("Secret")).findFirst().get();
        }
        assertEquals(host.playerSettings.gameSize, room.size);
        assertEquals(host.playerSettings.gameDuration, room.duration);
        assertTrue(room.mayhem);
        assertTrue(room.hidden);
        // The other player's room list, asked for again, leaves the hidden room out.
        LobbyBrowserFragment otherBrowser = (LobbyBrowserFragment) screen(other);
        otherBrowser.btnPrivateGames.performClick();
        await(() -> otherBrowser.loadingText.getVisibility() == android.view.View.GONE);
        assertEquals(3, otherBrowser.lobbyAdapter.getCount());
    }

    @Test
    public void aPlayerLeavingAnArenaGameLosesItAndTheArenaHistoryAndBoardShowIt() throws Exception {
        MainActivity[] players = pairInTheArena();
        MainActivity first = players[0];
        MainActivity second = players[1];

        // The first leaves the arena game from its game menu (Home, then Yes to LEAVE): the game is the second's.
        ((GameMenuFragment) screen(first)).homeButton.performClick();
        confirm();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> accounts.arenaGames.size() == 1);

        // The arena history (47) lists the game as the second's win over the first.
        ArenaHistoryFragment.accountIdFilter = -1;
        second.sendCommand((byte) 47, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        ArenaHistoryFragment history = (ArenaHistoryFragment) screen(second);
        await(() -> history.historyAdapter.getCount() == 1);
        UserRecord game = (UserRecord) history.historyAdapter.getItem(0);
        assertEquals(second.networkExecutors.getClanId(), game.id);
        assertEquals(first.networkExecutors.getClanId(), game.level);
        assertEquals("WIN", game.stats.label);

        // Back in its game menu, the second's player list shows its arena done, and its entry screen the
        // balance with both entries won.
        second.onBackPressed();
        await(() -> screen(second) instanceof GameMenuFragment);
        ((GameMenuFragment) screen(second)).playersButton.performClick();
        await(() -> screen(second) instanceof PlayerListFragment && ((PlayerListFragment) screen(second)).bArenaSolo.isEnabled());
        PlayerListFragment list = (PlayerListFragment) screen(second);
        list.bArenaSolo.performClick();
        await(() -> list.m_ArenaAdapter.getCount() > 0 && list.bSpecialAction.isEnabled());
        assertEquals(second.getString(R.string.DONE) + " " + app.ui3.UiHelper.describeDuelMode(second.playerSettings.arenaMode,
                second.getResources()), ((app.ranking.GameInfo) list.m_ArenaAdapter.getItem(0)).name);
        list.bSpecialAction.performClick();
        await(() -> screen(second) instanceof ArenaSetupFragment && "1,100".equals(((ArenaSetupFragment) screen(second)).plasmaView.getText().toString()));
        assertEquals("1,100", ((ArenaSetupFragment) screen(second)).plasmaView.getText().toString());

        // The winner's achievements (18) hold Contestant, earned by half of the accounts.
        second.launcherCallback.mode = 1;
        second.launcherCallback.accountId = second.networkExecutors.getClanId();
        second.sendCommand((byte) 18, (byte) 0);
        await(() -> screen(second) instanceof AchievementsFragment
                && ((AchievementsFragment) screen(second)).achievementData.uniqueTypes.contains(ThrottleKind.CONTESTANT)
                && !((AchievementsFragment) screen(second)).earnedMap.isEmpty());
        AchievementsFragment achievements = (AchievementsFragment) screen(second);
        assertTrue(achievements.achievementData.uniqueTypes.contains(ThrottleKind.CONTESTANT));
        assertEquals(50.0F, (Float) achievements.earnedMap.get((int) ThrottleKind.CONTESTANT.kindId), 0.01F);

        // The leaderboards' Arena tab, 1v1, this season: the winner's rating and record, then the loser's.
        String board = board(second, fragment -> {
            fragment.btnArena.performClick();
            fragment.btn1v1.performClick();
        }, "(0-0-1)");
        assertTrue(board, board.contains(second.playerSettings.accountName + " 1025 (1-0-0)"));
        assertTrue(board, board.indexOf("1025 (1-0-0)") < board.indexOf(first.playerSettings.accountName + " 975 (0-0-1)"));
    }

    /** Opens the leaderboards (9), picks a tab as a user does, and waits for a table that holds the text; the table's text. */
    private static String board(MainActivity player, java.util.function.Consumer<LeaderboardsFragment> pick, String text)
            throws Exception {
        player.sendCommand((byte) 9, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> screen(player) instanceof LeaderboardsFragment);
        LeaderboardsFragment board = (LeaderboardsFragment) screen(player);
        pick.accept(board);
        AtomicReference<String> seen = new AtomicReference<>("");
        await(() -> {
            seen.set(tableText(board.scoresTable));
            return seen.get().contains(text);
        });
        return seen.get();
    }

    /** The rows of a table, a line each, its cells' texts joined by spaces. */
    private static String tableText(TableLayout table) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                text.append(j == 0 ? "" : " ").append(((TextView) row.getChildAt(j)).getText());
            }
            text.append('\n');
        }
        return text.toString();
    }

    /** A clan leader's mayhem FFA-time clan war of two a side (the size list's first entry), started from the lobby browser. */
    private static void startClanWar(MainActivity leader) throws Exception {
        LobbyBrowserFragment browser = (LobbyBrowserFragment) screen(leader);
        browser.btnClanWar.performClick();
        await(() -> browser.btnCreate.isEnabled());
        browser.btnCreate.performClick();
        await(() -> screen(leader) instanceof ClanWarSetupFragment);
        ClanWarSetupFragment setup = (ClanWarSetupFragment) screen(leader);
        setup.gameModesSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        setup.gameSizeSpinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        setup.mayhemCheckBox.setChecked(true);
        setup.startButton.performClick();
        await(() -> screen(leader) instanceof LobbyBrowserFragment);
    }

    /** A clan member's JOIN on its clan's war in the lobby browser's clan-war list. */
    private static void joinClanWar(MainActivity member, String clan) throws Exception {
        LobbyBrowserFragment browser = (LobbyBrowserFragment) screen(member);
        browser.btnClanWar.performClick();
        AtomicReference<View> join = new AtomicReference<>();
        await(() -> {
            for (int i = 0; i < browser.privateGamesAdapter.getCount(); i++) {
                if (clan.equals(((RoomSettings) browser.privateGamesAdapter.getItem(i)).name)) {
                    join.set(browser.privateGamesAdapter.getView(i, null, browser.lobbyList).findViewById(R.id.ibJoin));
                }
            }
            return join.get() != null && join.get().getVisibility() == View.VISIBLE && join.get().isEnabled();
        });
        join.get().performClick();
    }

    /** Two clans of two, Blobs and Cells, whose full clan wars meet: their four players are in the war's game. */
    private MainActivity[] twoClanWarsMeet() throws Exception {
        MainActivity[] players = {connect("google-token-1"), connect("google-token-2"), connect("google-token-4"),
                connect("google-token-5")};
        String[] clans = {"Blobs", "Cells"};
        synchronized (accounts) {
            for (int i = 0; i < 4; i += 2) {
                AccountService.Account leader = accounts.accounts.get(players[i].networkExecutors.getClanId());
                accounts.createClan(leader, clans[i / 2]);
                accounts.enter(accounts.accounts.get(players[i + 1].networkExecutors.getClanId()), leader.clan);
            }
        }
        // Each leader starts a clan war of two a side, and the clan's member joins it: full, the two wars meet.
        for (int i = 0; i < 4; i += 2) {
            startClanWar(players[i]);
            joinClanWar(players[i + 1], clans[i / 2]);
        }
        await(() -> java.util.Arrays.stream(players).allMatch(player -> screen(player) instanceof GameMenuFragment));
        for (MainActivity player : players) {
            assertTrue(screen(player) instanceof GameMenuFragment);
        }
        return players;
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public void aPlayerOfNeitherClanSpectatesTheClanWarGameFromItsRow() throws Exception {
        watches(twoClanWarsMeet()[0], browser -> browser.btnClanWar);
    }

    @Test
    public void twoClansFullClanWarsMeetAndTheClanThatLeavesLosesOnTheClanWarBoard() throws Exception {
        MainActivity[] players = twoClanWarsMeet();
        // The Blobs leave the game (Home, then Yes): the war is the Cells', as the Clan War board (2v2, FFA time, mayhem) shows.
        for (int i = 0; i < 2; i++) {
            ((GameMenuFragment) screen(players[i])).homeButton.performClick();
            confirm();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The board is asked for once the game server has told the account service of the war's end.
        await(() -> accounts.clanWarGames.size() == 1);
        String board = board(players[2], fragment -> {
            fragment.btnClanWar.performClick();
            fragment.btn2v2.performClick();
            fragment.mayhemCheckBox.setChecked(true);
        }, "Blobs -1 (0-0-1)");
        assertTrue(board, board.contains("Cells 1 (1-0-0)"));
        assertTrue(board, board.indexOf("Cells") < board.indexOf("Blobs"));
    }

    /** In the lobby browser's team arena, ENTER, and the player's team of that name: it searches. */
    private static void enterTeamArena(MainActivity player, String team) throws Exception {
        LobbyBrowserFragment browser = (LobbyBrowserFragment) screen(player);
        browser.btnArena.performClick();
        browser.btnArenaTeam.performClick();
        await(() -> browser.btnCreate.isEnabled());
        browser.btnCreate.performClick();
        pickTeam(player, team);
    }

    /** On the team list, once it shows the player's two teams, a tap on the team of that name. */
    private static void pickTeam(MainActivity player, String team) throws Exception {
        await(() -> screen(player) instanceof SelectTeamFragment && ((SelectTeamFragment) screen(player)).adapter.getCount() == 2);
        SelectTeamFragment select = (SelectTeamFragment) screen(player);
        int row = team.equals(((app.network2.ClanSearchFilter) select.adapter.getItem(0)).name) ? 0 : 1;
        select.teamList.performItemClick(select.adapter.getView(row, null, select.teamList), row, row);
    }

    /** Two players, each owning a full two-player team with the other as its member. */
    private MainActivity[] twoTeams() throws Exception {
        MainActivity first = connect("google-token-1");
        MainActivity second = connect("google-token-2");
        // Each owns a full two-player team with the other as its member.
        synchronized (accounts) {
            AccountService.Account one = accounts.accounts.get(first.networkExecutors.getClanId());
            AccountService.Account two = accounts.accounts.get(second.networkExecutors.getClanId());
            for (AccountService.Account[] pair : new AccountService.Account[][] {{one, two}, {two, one}}) {
                AccountService.Team team = new AccountService.Team();
                team.id = accounts.nextTeamId++;
                team.name = pair[0] == one ? "Duo" : "Pair";
                team.size = "TWO_V_TWO";
                team.members.put(pair[0], "OWNER");
                team.members.put(pair[1], "MEMBER");
                accounts.teams.put(team.id, team);
            }
        }
        return new MainActivity[] {first, second};
    }

    /** Two players' teams (twoTeams) enter the team arena: both are put into one game. */
    private MainActivity[] meetInTheTeamArena() throws Exception {
        MainActivity[] players = twoTeams();
        MainActivity first = players[0];
        MainActivity second = players[1];
        enterTeamArena(first, "Duo");
        enterTeamArena(second, "Pair");
        await(() -> screen(first) instanceof GameMenuFragment && screen(second) instanceof GameMenuFragment);
        assertTrue(screen(second) instanceof GameMenuFragment);
        return new MainActivity[] {first, second};
    }

    @Test
    public void twoTeamsMeetInTheTeamArenaAndTheTeamThatLeavesLosesOnTheTeamArenaBoard() throws Exception {
        MainActivity[] players = meetInTheTeamArena();
        MainActivity first = players[0];
        MainActivity second = players[1];
        // The first leaves it (Home, then Yes): its team loses, and the Team Arena board (2v2) shows both teams' records.
        ((GameMenuFragment) screen(first)).homeButton.performClick();
        confirm();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> accounts.teamArenaGames.size() == 1);
        String board = board(second, fragment -> {
            fragment.btnTeamArena.performClick();
            fragment.btnTeam2v2.performClick();
        }, "Duo 975 (0-0-1)");
        assertTrue(board, board.contains("Pair 1025 (1-0-0)"));
        assertTrue(board, board.indexOf("Pair") < board.indexOf("Duo"));
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public void theOwnTeamsRemoveEndsItsSearchAndTheTeamCanBePickedAgain() throws Exception {
        MainActivity[] players = twoTeams();
        MainActivity first = players[0];
        MainActivity second = players[1];
        enterTeamArena(first, "Duo");
        // The searching team is its own ✕ row alone, not also a row with SPECTATE; a finger on the ✕: the row is gone and ENTER is usable.
        await(() -> screen(first) instanceof LobbyBrowserFragment && ((LobbyBrowserFragment) screen(first)).lobbyList.getChildCount() > 0);
        LobbyBrowserFragment browser = (LobbyBrowserFragment) screen(first);
        assertEquals(1, browser.arenaTeamAdapter.getCount());
        OnlinePlayTest.tap(first, browser.lobbyList.getChildAt(0).findViewById(R.id.ibRemove));
        await(() -> browser.arenaTeamAdapter.getCount() == 0 && browser.btnCreate.isEnabled());
        assertEquals(0, browser.arenaTeamAdapter.getCount());
        // The other team searches alone; ENTER picks the first's team again, and the two meet.
        enterTeamArena(second, "Pair");
        await(() -> screen(second) instanceof LobbyBrowserFragment && ((LobbyBrowserFragment) screen(second)).arenaTeamAdapter.getCount() == 1);
        assertTrue(screen(first) instanceof LobbyBrowserFragment);
        browser.btnCreate.performClick();
        pickTeam(first, "Duo");
        await(() -> screen(first) instanceof GameMenuFragment && screen(second) instanceof GameMenuFragment);
        assertTrue(screen(second) instanceof GameMenuFragment);
    }

    @Test
    public void theTeamArenasWinnerPlayingSeesEnterOnTheBarWhichOpensItsTeamsToSearchAgain() throws Exception {
        MainActivity[] players = meetInTheTeamArena();
        MainActivity second = players[1];
        // The second plays (after the one-second limit joins and spawns share); the first leaves (Home, then Yes).
        await(() -> second.gameServer.nowMillis - second.gameServer.lastActionTime >= 1000L);
        ((GameMenuFragment) screen(second)).playButton.performClick();
        ((GameMenuFragment) screen(players[0])).homeButton.performClick();
        confirm();
        // The game is the second's: its round ends, and the bar's ENTER shows (the world ticks as its renderer makes it).
        await(() -> {
            synchronized (second.gameServer.lock) {
                second.gameServer.currentGame.tick();
            }
            return second.requeueButton.isShown();
        });
        assertEquals(second.getString(R.string.ENTER), second.requeueButton.getContentDescription());
        // ENTER opens the teams; a tap on the player's team searches again.
        second.requeueButton.performClick();
        pickTeam(second, "Pair");
        GameServer.Client searching = game.clients.values().stream()
                .filter(client -> client.accountId == second.networkExecutors.getClanId()).findFirst().get();
        await(() -> searching.teamState == GameServer.TEAM_SEARCHING);
        assertEquals(GameServer.TEAM_SEARCHING, searching.teamState);
    }

    /** Signs in again, as after a change to the account's clan: the client takes its clan and role from the answer. */
    private void signInAgain(MainActivity player, String googleToken) throws Exception {
        AtomicReference<Boolean> signedIn = new AtomicReference<>();
        player.networkExecutors.login(googleToken, null, "GoogleLogin", signedIn::set, "integrity-token", false);
        await(() -> signedIn.get() != null);
    }

    /** The lobby browser's TOURNEY with TEAMS ticked: the team tourney's page once it has come. */
    private static TourneyFragment teamTourney(MainActivity player) throws Exception {
        ((LobbyBrowserFragment) screen(player)).btnTourney.performClick();
        await(() -> screen(player) instanceof TourneyFragment && ((TourneyFragment) screen(player)).actionButton.isEnabled());
        TourneyFragment tourney = (TourneyFragment) screen(player);
        tourney.teamsBox.setChecked(true);
        await(() -> tourney.loadingLayout.getVisibility() == View.GONE && tourney.actionButton.isEnabled());
        return tourney;
    }

    @Test
    public void aTeamTourneyRegistrationWithAFriendOrAsFreeAgentsIsOneTeamForBoth() throws Exception {
        MainActivity first = connect("google-token-1");
        MainActivity friend = connect("google-token-2");
        synchronized (accounts) {
            accounts.accounts.get(first.networkExecutors.getClanId()).friends.put(friend.networkExecutors.getClanId(), "MUTUAL");
            accounts.accounts.get(friend.networkExecutors.getClanId()).friends.put(first.networkExecutors.getClanId(), "MUTUAL");
        }
        TourneyFragment friendsPage = teamTourney(friend);
        assertEquals(friend.getString(R.string.Not_Registered), friendsPage.statusView.getText().toString());

        // Register, Select Friend, the friend: both read registered, and the registrants count one team.
        TourneyFragment tourney = teamTourney(first);
        tourney.actionButton.performClick();
        confirm();
        await(() -> screen(first) instanceof SelectFriendFragment && ((SelectFriendFragment) screen(first)).friendAdapter.getCount() == 1);
        SelectFriendFragment pick = (SelectFriendFragment) screen(first);
        pick.friendList.performItemClick(pick.friendAdapter.getView(0, null, pick.friendList), 0, 0);
        await(() -> screen(first) instanceof TourneyFragment && ((TourneyFragment) screen(first)).registrants == 1);
        TourneyFragment registered = (TourneyFragment) screen(first);
        assertEquals(first.getString(R.string.Registered), registered.statusView.getText().toString());
        await(() -> friendsPage.registrants == 1);
        assertEquals(friend.getString(R.string.Registered), friendsPage.statusView.getText().toString());
        assertEquals(AccountService.START_PLASMA - AccountService.TEAM_TOURNEY_PRICE, accounts.accounts.get(first.networkExecutors.getClanId()).plasma);

        // The friend unregisters the team; then each registers as a free agent: the second takes the first's open seat.
        friendsPage.actionButton.performClick();
        await(() -> registered.registrants == 0 && friendsPage.registrants == 0);
        assertEquals(first.getString(R.string.Not_Registered), registered.statusView.getText().toString());
        for (TourneyFragment page : new TourneyFragment[] {registered, friendsPage}) {
            await(() -> page.actionButton.isEnabled());
            page.actionButton.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            await(() -> page.statusView.getText().toString().equals(first.getString(R.string.Registered)));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, registered.registrants);
        assertEquals(1, friendsPage.registrants);
        assertEquals(first.getString(R.string.Registered), registered.statusView.getText().toString());
    }

    /** My Clan's CLAN HOUSE, once the clan's settings have come (they unlock its mode spinner). */
    private static ClanHouseFragment openClanHouse(MainActivity player) throws Exception {
        player.sendCommand((byte) 22, (byte) 0);
        await(() -> screen(player) instanceof MyClanFragment && ((MyClanFragment) screen(player)).historyButton.isShown());
        ((MyClanFragment) screen(player)).clanHouseButton.performClick();
        await(() -> screen(player) instanceof ClanHouseFragment && ((ClanHouseFragment) screen(player)).gameModeSpinner.isEnabled());
        return (ClanHouseFragment) screen(player);
    }

    /** Two connected players in one clan, the first its leader, both signed in again so their programs know it. */
    private MainActivity[] clanOfTwo() throws Exception {
        MainActivity leader = connect("google-token-1");
        MainActivity member = connect("google-token-2");
        synchronized (accounts) {
            AccountService.Account account = accounts.accounts.get(leader.networkExecutors.getClanId());
            accounts.createClan(account, "Blobs");
            accounts.enter(accounts.accounts.get(member.networkExecutors.getClanId()), account.clan);
        }
        signInAgain(leader, "google-token-1");
        signInAgain(member, "google-token-2");
        return new MainActivity[] {leader, member};
    }

    @Test
    public void theClanHouseShowsItsClansSavedSettingsAndSaveKeepsAChange() throws Exception {
        MainActivity[] clan = clanOfTwo();
        MainActivity leader = clan[0];
        MainActivity member = clan[1];
        ClanHouseFragment house = openClanHouse(leader);
        assertEquals(0, house.wallsSpinner.getSelectedItemPosition());
        house.gameModeSpinner.setSelection(1);
        house.splitSpinner.setSelection(2);
        house.wallsSpinner.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        house.saveButton.performClick();
        assertFalse(house.wallsSpinner.isEnabled());
        // The saved settings come back: the spinners are unlocked and SAVE waits for the next change.
        await(() -> house.wallsSpinner.isEnabled());
        assertFalse(house.saveButton.isEnabled());

        // Reopened by the leader, and opened by a member, the house shows them.
        leader.onBackPressed();
        leader.onBackPressed();
        for (MainActivity player : new MainActivity[] {leader, member}) {
            ClanHouseFragment shown = openClanHouse(player);
            assertEquals(app.game.GameMode.SPECIAL_MODES.get(1), shown.gameModeAdapter.getTypedItem(shown.gameModeSpinner.getSelectedItemPosition()));
            assertEquals(2, shown.splitSpinner.getSelectedItemPosition());
            assertEquals(5, shown.wallsSpinner.getSelectedItemPosition());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uprightTheClanHousesHeaderSlidesToWallsAndSaveWholeAndSaveKeepsAFingersWallsPick() throws Exception {
        MainActivity leader = clanOfTwo()[0];
        ClanHouseFragment house = openClanHouse(leader);
        // A finger slides the header row from the right edge to the left and rests before it lifts, so nothing flings on.
        View window = leader.getWindow().getDecorView();
        int[] at = new int[2];
        house.wallsSpinner.getLocationInWindow(at);
        float y = at[1] + house.wallsSpinner.getHeight() / 2.0F;
        SetupScreensTest.drag(window, window.getWidth() - 10, y, 10, y);
        Rect shown = new Rect();
        for (View control : new View[] {house.wallsSpinner, house.saveButton}) {
            assertTrue(control.getGlobalVisibleRect(shown));
            assertEquals(control.getWidth(), shown.width());
        }
        // WALLS is tapped open and its 5 picked; SAVE's tap locks the header until the saved settings come back.
        OnlinePlayTest.tap(leader, house.wallsSpinner);
        ListView walls = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        walls.performItemClick(walls.getChildAt(5), 5, 5);
        shadowOf(Looper.getMainLooper()).idle();
        OnlinePlayTest.tap(leader, house.saveButton);
        assertFalse(house.wallsSpinner.isEnabled());
        await(() -> house.wallsSpinner.isEnabled());
        assertEquals(5, house.progress.count);
    }

    @Test
    public void aClanWarsPickedMateIsToldAndJoinsIt() throws Exception {
        MainActivity[] clan = clanOfTwo();
        MainActivity leader = clan[0];
        MainActivity mate = clan[1];
        LobbyBrowserFragment matesBrowser = (LobbyBrowserFragment) screen(mate);
        matesBrowser.btnClanWar.performClick();
        startClanWar(leader);

        // The leader's war lists the leader and an open seat, whose invite picks a clan mate.
        LobbyBrowserFragment browser = (LobbyBrowserFragment) screen(leader);
        browser.btnClanWar.performClick();
        await(() -> browser.privateGamesAdapter.getCount() == 1 && ((RoomSettings) browser.privateGamesAdapter.getItem(0)).players.size() == 1);
        ListView invitees = browser.privateGamesAdapter.getView(0, null, browser.lobbyList).findViewById(R.id.lvInvitees);
        invitees.getAdapter().getView(1, null, invitees).findViewById(R.id.ibInvite).performClick();
        await(() -> screen(leader) instanceof ClanmateSelectFragment && ((ClanmateSelectFragment) screen(leader)).clanmateAdapter.getCount() == 2);
        ClanmateSelectFragment pick = (ClanmateSelectFragment) screen(leader);
        int row = ((app.game.Request) pick.clanmateAdapter.getItem(0)).tag == mate.networkExecutors.getClanId() ? 0 : 1;
        await(() -> leader.gameServer.nowMillis - leader.gameServer.lastActionTime >= 1000L);
        pick.listView.performItemClick(pick.clanmateAdapter.getView(row, null, pick.listView), row, row);
        await(() -> screen(leader) instanceof LobbyBrowserFragment);

        // The mate's list, not asked for again, shows the war it was picked for; the leader's lists the mate as invited.
        await(() -> matesBrowser.privateGamesAdapter.getCount() == 1);
        assertEquals("Blobs", ((RoomSettings) matesBrowser.privateGamesAdapter.getItem(0)).name);
        LobbyBrowserFragment back = (LobbyBrowserFragment) screen(leader);
        back.btnClanWar.performClick();
        await(() -> back.privateGamesAdapter.getCount() == 1 && ((RoomSettings) back.privateGamesAdapter.getItem(0)).players.size() == 2);
        PlayerEntry invited = (PlayerEntry) ((RoomSettings) back.privateGamesAdapter.getItem(0)).players.get(1);
        assertEquals(mate.playerSettings.accountName, invited.name);
        assertFalse(invited.active);

        // The mate joins: the war has its two and searches.
        joinClanWar(mate, "Blobs");
        await(() -> {
            synchronized (game) {
                return game.clanWars.values().iterator().next().state == GameServer.WAR_SEARCHING;
            }
        });
        synchronized (game) {
            assertEquals(2, game.clanWars.values().iterator().next().members.size());
        }
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public void aClanWarsStarterReachesTheOpenSeatsInviteByTouch() throws Exception {
        MainActivity leader = clanOfTwo()[0];
        startClanWar(leader);

        // The war's row on screen lists the starter and an open seat whole, the seat's INVITE within the window.
        LobbyBrowserFragment browser = (LobbyBrowserFragment) screen(leader);
        browser.btnClanWar.performClick();
        await(() -> browser.lobbyList.getChildCount() == 1 && ((RoomSettings) browser.privateGamesAdapter.getItem(0)).players.size() == 1);
        ListView invitees = browser.lobbyList.getChildAt(0).findViewById(R.id.lvInvitees);
        assertEquals(2, invitees.getChildCount());
        View invite = invitees.getChildAt(1).findViewById(R.id.ibInvite);
        Rect shown = new Rect();
        assertTrue(invite.getGlobalVisibleRect(shown));
        assertEquals(invite.getHeight(), shown.height());

        // A finger on it opens the clan mates to pick from.
        OnlinePlayTest.tap(leader, invite);
        await(() -> screen(leader) instanceof ClanmateSelectFragment);
        assertTrue(screen(leader) instanceof ClanmateSelectFragment);
    }

    /** A finger on the ✕ of the player's war, the row's own (its seats have theirs), once the one-second limit allows it. */
    private static void leaveClanWar(MainActivity player) throws Exception {
        ListView list = ((LobbyBrowserFragment) screen(player)).lobbyList;
        AtomicReference<View> remove = new AtomicReference<>();
        await(() -> {
            ViewGroup row = (ViewGroup) list.getChildAt(0);
            remove.set(row == null ? null : row.getChildAt(row.getChildCount() - 1));
            return remove.get() != null && remove.get().isShown() && player.gameServer.nowMillis - player.gameServer.lastActionTime >= 1000L;
        });
        OnlinePlayTest.tap(player, remove.get());
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public void aClanWarsPlayersLeaveItByItsRemoveAndTheLastOneOutEndsItForTheClan() throws Exception {
        MainActivity[] clan = clanOfTwo();
        MainActivity leader = clan[0];
        MainActivity member = clan[1];
        startClanWar(leader);
        joinClanWar(member, "Blobs");
        LobbyBrowserFragment leadersList = (LobbyBrowserFragment) screen(leader);
        LobbyBrowserFragment membersList = (LobbyBrowserFragment) screen(member);
        leadersList.btnClanWar.performClick();

        // The member leaves: the war's row counts the leader alone, in both lists.
        leaveClanWar(member);
        await(() -> membersList.privateGamesAdapter.selfId == -1 && ((RoomSettings) leadersList.privateGamesAdapter.getItem(0)).maxPlayers == 1);
        assertEquals(1, ((RoomSettings) membersList.privateGamesAdapter.getItem(0)).maxPlayers);
        assertEquals(1, ((RoomSettings) leadersList.privateGamesAdapter.getItem(0)).maxPlayers);

        // The leader, the last one, leaves: the war is gone from both lists.
        leaveClanWar(leader);
        await(() -> leadersList.privateGamesAdapter.getCount() == 0 && membersList.privateGamesAdapter.getCount() == 0);
        assertEquals(0, leadersList.privateGamesAdapter.getCount());
        assertEquals(0, membersList.privateGamesAdapter.getCount());
    }

    @Test
    public void theBattleRoyaleScreenClosesWhileItsRefreshWaitsForTheUiThread() throws Exception {
        MainActivity player = connect("google-token-1");
        ((LobbyBrowserFragment) screen(player)).btnBattleRoyale.performClick();
        await(() -> screen(player) instanceof BattleRoyaleFragment && ((BattleRoyaleFragment) screen(player)).actionButton.isEnabled());
        // DONE; the once-a-second refresh is queued behind the close and finds the screen gone.
        ((BattleRoyaleFragment) screen(player)).doneButton.performClick();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(player) instanceof LobbyBrowserFragment);
    }

    @Test
    public void aThreeSeatTeamsRowShowsItsThirdSeatInARowLastBoundToATwoSeatTeam() throws Exception {
        MainActivity owner = connect("google-token-1");
        manageTeams(owner);
        for (int size = 0; size < 2; size++) {
            int teams = size + 1;
            ((ManageTeamsFragment) screen(owner)).createButton.performClick();
            await(() -> screen(owner) instanceof CreateTeamFragment && ((CreateTeamFragment) screen(owner)).createButton.isEnabled());
            CreateTeamFragment create = (CreateTeamFragment) screen(owner);
            create.teamNameInput.setText(size == 0 ? "Duo" : "Trio");
            create.teamSizeSpinner.setSelection(size);
            create.createButton.performClick();
            confirm();
            await(() -> screen(owner) instanceof ManageTeamsFragment && ((ManageTeamsFragment) screen(owner)).adapter.getCount() == teams);
        }
        ManageTeamsFragment list = (ManageTeamsFragment) screen(owner);
        int trio = "Trio".equals(((app.network2.ClanSearchFilter) list.adapter.getItem(0)).name) ? 0 : 1;
        // The list hands the Duo's row back for the Trio, as on a scroll or a refresh: the owner and two open seats.
        View row = list.adapter.getView(trio, list.adapter.getView(1 - trio, null, list.teamList), list.teamList);
        assertEquals("---", ((TextView) row.findViewById(R.id.tvMember3)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvMember3).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.rlMember3).getVisibility());
    }
}
