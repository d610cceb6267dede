/*
 * Exercises clan, friend, report, block and moderator flows end to end against the service held by
 * the AccountStandIn rule. Accounts sign in by token through one shared api, and screens are
 * opened through MainActivity commands or its launcherCallback. The test then clicks buttons and
 * confirms the dialogs they raise. Replies arrive asynchronously, so results are polled with
 * await, while fragment transactions are flushed by idling the main looper in shown and confirm.
 * Setup often runs under one token before switching to the acting account. The static
 * AppUtils.dialog and PlayerListFragment.menuMode are set before use.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.AccountStandIn.await;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.network2.AccountApi;
import app.network2.SessionData;
import app.ui3.AppUtils;
import server.AccountStandIn;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/** Join a clan, report and block a player through their screens, against the account-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SocialActionsTest {

    /**
     * The rule supplies startActivity and the service, including its moderators set, that the
     * tests below use.
     */
    @Rule
    public final AccountStandIn standIn = new AccountStandIn();

    private MainActivity activity;
    private AccountApi api;

    /**
     * Signs the shared api in with the token and fails the test unless login returns TRUE; later
     * requests then run as that account.
     */
    private void login(String token) throws InterruptedException {
        assertEquals(Boolean.TRUE, AccountStandIn.login(api, token));
    }

    /**
     * Idles the main looper first so any pending fragment transaction is committed, then returns
     * the container's fragment for the caller to cast.
     */
    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Waits for the one-at-a-time message dialog (AppUtils) and returns its text. */
    private String message() throws InterruptedException {
        // The dialog appears only after the service replies, so it is polled until showing instead
        // of being read at once.
        await(() -> AppUtils.dialog != null && AppUtils.dialog.isShowing());
        return shadowOf(AppUtils.dialog).getMessage().toString();
    }

    /** My Clan for a player in no clan: the service's answer to its clan info request is shown first. */
    private MyClanFragment openClanlessMyClan() throws InterruptedException {
        activity.sendCommand((byte) 22, (byte) 0);
        MyClanFragment myClan = (MyClanFragment) shown();
        assertEquals("Not in a clan.", message());
        // Dismissing it makes isShowing false, so a later message() call waits for a new dialog
        // instead of returning this text again.
        AppUtils.dialog.dismiss();
        return myClan;
    }

    /**
     * Presses the positive button and idles, so whatever the button posts has run before the
     * caller checks results.
     */
    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void startActivity() {
        // AppUtils.dialog is static, so it is cleared here; otherwise message() could return a
        // dialog left over from an earlier test.
        AppUtils.dialog = null;
        activity = standIn.startActivity();
        // networkExecutors is the AccountApi through which every helper sends requests and logs
        // in.
        api = activity.networkExecutors;
    }

    @Test
    public void joiningAClanFromItsProfileMakesItThePlayersClan() throws Exception {
        login("leader-token");
        AtomicReference<JSONObject> created = new AtomicReference<>();
        // singletonMap takes the value first and the key second, so this request carries ClanName
        // set to Blobs.
        api.sendRequest("CreateClan", AccountApi.singletonMap("Blobs", "ClanName"), false, (error, reply) -> created.set(reply));
        await(() -> created.get() != null);
        // The joiner signs in only after the clan exists, so the join is made by a second account.
        login("joiner-token");

        // The clan id comes from the clanID field of the leader's CreateClan reply.
        activity.launcherCallback.openClanScreen(created.get().getInt("clanID"), "Blobs");
        ClanProfileFragment profile = (ClanProfileFragment) shown();
        profile.joinClanButton.performClick();
        confirm(ShadowAlertDialog.getLatestAlertDialog());

        // The join completes asynchronously, so clanName is polled until the reply has updated it.
        await(() -> "Blobs".equals(activity.playerSettings.clanName));
        assertEquals("Blobs", activity.playerSettings.clanName);
    }

    @Test
    public void joiningAnUnknownClanIdShowsTheServicesAnswer() throws Exception {
        login("joiner-token");
        openClanlessMyClan().joinClanButton.performClick();
        AlertDialog askId = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(askId).getView()).setText("999");
        // No clan is created in this test, and the service is expected to answer that 999 matches
        // none.
        confirm(askId);

        assertEquals(activity.getString(R.string.No_such_clan_exists_), message());
        // The refused join leaves playerSettings.clanName null.
        assertEquals(null, activity.playerSettings.clanName);
    }

    @Test
    public void anEmptyClanNameIsRefusedBeforeAnyPurchase() throws Exception {
        login("founder-token");
        openClanlessMyClan().createClanButton.performClick();
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) shadowOf(nameDialog).getView();
        // A name of spaces only is rejected, and the error is set on the text field itself.
        name.setText("  ");
        confirm(nameDialog);

        assertEquals(activity.getString(R.string.Name_Invalid_), String.valueOf(name.getError()));
        // The name dialog is still the latest one, so no purchase dialog followed the refused
        // name.
        assertEquals(nameDialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void addingAFriendByAnUnknownIdShowsTheServicesAnswer() throws Exception {
        login("lonely-token");
        // menuMode is static and is set before command 19 opens the list, so the screen starts in
        // mode 2, whose special-action button asks for an id.
        PlayerListFragment.menuMode = 2;
        activity.sendCommand((byte) 19, (byte) 0);
        ((PlayerListFragment) shown()).bSpecialAction.performClick();
        AlertDialog askId = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(askId).getView()).setText("999999");
        confirm(askId);

        assertEquals(activity.getString(R.string.No_such_user_found_), message());
    }

    @Test
    public void aReportFromThePlayerScreenIsTakenAndASecondWithinAMinuteRefused() throws Exception {
        login("cheater-token");
        // The value getClanId gives right after the cheater's login is what showPlayerDetails
        // later receives as that player's id.
        int cheaterId = api.getClanId();
        login("reporter-token");

        activity.launcherCallback.showPlayerDetails(cheaterId, "Cheater", "Cheater", (byte) 0);
        ((PlayerFragment) shown()).reportButton.performClick();
        ReportFragment report = (ReportFragment) shown();
        // The form is filled with rbSpam and a message before it is sent.
        report.typeGroup.check(R.id.rbSpam);
        report.messageEdit.setText("Spams the chat");
        report.reportButton.performClick();
        // The confirmation is the Reported string followed by the player's name.
        assertEquals(activity.getString(R.string.Reported) + ": Cheater", message());
        // After sending, the container shows the PlayerFragment again, so the report screen has
        // closed.
        PlayerFragment profile = (PlayerFragment) shown();
        // Dismissing the message makes the second report's answer the one that message() waits
        // for.
        AppUtils.dialog.dismiss();

        profile.reportButton.performClick();
        ((ReportFragment) shown()).reportButton.performClick();
        // The second report, sent straight after the first with the form left untouched, is
        // refused with the wait message.
        assertEquals(activity.getString(R.string.Please_wait_a_minute_before_sending_another_report_), message());
    }

    @Test
    public void blockingFromAProfileSaysThePlayerIsBlocked() throws Exception {
        login("pest-token");
        int pestId = api.getClanId();
        login("blocker-token");

        activity.launcherCallback.showPlayerDetails(pestId, "Pest", "Pest", (byte) 0);
        PlayerFragment profile = (PlayerFragment) shown();
        profile.blockButton.performClick();
        confirm(ShadowAlertDialog.getLatestAlertDialog());

        // The label is read right after confirm with no await, so it must already be set once the
        // main looper has idled.
        assertEquals(View.VISIBLE, profile.blockedLabel.getVisibility());
        assertEquals(activity.getString(R.string.Already_Blocked), profile.blockedLabel.getText().toString());
    }

    @Test
    public void aPlayerBlockedOnTheBlocksScreenIsListedAndCanNoLongerMailUs() throws Exception {
        login("pest-token");
        int pestId = api.getClanId();
        login("me-token");
        int myId = api.getClanId();

        activity.sendCommand((byte) 56, (byte) 0);
        BlockedPlayersFragment blocks = (BlockedPlayersFragment) shown();
        // The account id is typed as text into the block screen's input and then confirmed.
        blocks.accountIdInput.setText(String.valueOf(pestId));
        blocks.blockButton.performClick();
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        // The new block is listed first, with the account id held in the SessionData item's level
        // field.
        assertEquals(pestId, ((SessionData) blocks.recentPlayersAdapter.getItem(0)).level);

        // Blocking oneself is refused on the spot.
        blocks.accountIdInput.setText(String.valueOf(myId));
        blocks.blockButton.performClick();
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        // The self-block is refused at once, and the list still holds only the pest.
        assertEquals(activity.getString(R.string.This_is_you_), message());
        assertEquals(1, blocks.recentPlayersAdapter.getCount());

        // The block reached the service: the pest's mail is not delivered.
        Thread.sleep(200);
        login("pest-token");
        HashMap<Object, Object> mail = new HashMap<>();
        mail.put("ToAID", myId);
        mail.put("Subject", "Hi");
        AtomicReference<JSONObject> sent = new AtomicReference<>();
        // SendMail is awaited so the service has handled the mail before the inbox is requested.
        api.sendRequest("SendMail", mail, false, (error, reply) -> sent.set(reply));
        await(() -> sent.get() != null);
        login("me-token");
        AtomicReference<JSONObject> inbox = new AtomicReference<>();
        // Received set to true asks GetMailList for the mail this account has received.
        api.sendRequest("GetMailList", AccountApi.singletonMap(true, "Received"), false, (error, reply) -> inbox.set(reply));
        await(() -> inbox.get() != null);
        // An empty Mails array shows that the service did not deliver mail from the blocked
        // account.
        assertEquals(0, inbox.get().getJSONArray("Mails").length());
        // The refused self-block left my own id out of blockedAccountIds.
        assertFalse(activity.playerSettings.blockedAccountIds.contains(myId));
    }

    @Test
    public void rejectingAllClanInvitationsLeavesNoneOnReopening() throws Exception {
        login("member-token");
        int memberId = api.getClanId();
        // Each clan's leader signs in under a token built from the clan name, creates the clan and
        // invites the member, so the member ends with two invitations.
        for (String clan : new String[] {"Blobs", "Rivals"}) {
            login(clan + "-token");
            createClan(clan);
            AtomicReference<JSONObject> sent = new AtomicReference<>();
            api.sendRequest("SendClanInvite", AccountApi.singletonMap(memberId, "InvitedAccountID"), false, (error, reply) -> sent.set(reply));
            await(() -> sent.get() != null);
        }
        login("member-token");
        PlayerListFragment invites = openClanInvites();
        // The adapter reaches two only after both invitations have loaded.
        await(() -> invites.m_ClanAdapter.getCount() == 2);

        // A long press on an invitation's remove button, Yes to Reject Invitation: ALL!
        AccountStandIn.press(invites.lvList.getChildAt(0).findViewById(R.id.ibRemove), 1000);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.Reject_Invitation) + ": " + activity.getString(R.string.ALL) + "!", shadowOf(ask).getMessage().toString());
        confirm(ask);
        // The adapter empties as soon as Yes is pressed; the pause then lets the rejections reach
        // the service before the list is reopened.
        assertEquals(0, invites.m_ClanAdapter.getCount());
        Thread.sleep(200);
        activity.onBackPressed();
        // Reopening loads the invites from the service again, so zero here shows the rejections
        // were stored there and not only dropped from the adapter.
        assertEquals(0, openClanInvites().m_ClanAdapter.getCount());
    }

    @Test
    public void removeAllEmptiesTheModMenusTabForGood() throws Exception {
        login("other-token");
        int otherId = api.getClanId();
        ModMenuFragment modMenu = openModMenu();
        modMenu.bAdd.performClick();
        // Two ids go in one entry, separated by a space: the moderator's own, from getClanId after
        // openModMenu's login, and the other account's.
        typeIdAndPress(api.getClanId() + " " + otherId, DialogInterface.BUTTON_POSITIVE);
        await(() -> modMenu.lvFriends.getChildCount() == 2);

        // A long press on a row's remove button, Yes to REMOVE ALL.
        AccountStandIn.press(modMenu.lvFriends.getChildAt(0).findViewById(R.id.ibRemove), 1000);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.REMOVE) + " " + activity.getString(R.string.ALL), shadowOf(ask).getMessage().toString());
        confirm(ask);
        // The adapter is empty right after confirm.
        assertEquals(0, modMenu.adapter.getCount());
        // restart pauses this activity and starts a new one, so an empty list after reopening with
        // command 65 shows the removal outlived the activity.
        activity = restart();
        activity.sendCommand((byte) 65, (byte) 0);
        assertEquals(0, ((ModMenuFragment) shown()).adapter.getCount());
    }

    @Test
    public void clearAliasesLeavesNoFriendlyNameForGood() throws Exception {
        login("pal-token");
        int palId = api.getClanId();
        openModMenu().bAdd.performClick();
        typeIdAndPress(String.valueOf(palId), DialogInterface.BUTTON_POSITIVE);
        // The pal renamed Buddy on their profile.
        activity.launcherCallback.showPlayerDetails(palId);
        ((PlayerFragment) shown()).renameButton.performClick();
        // typeIdAndPress is used for any text dialog; here it enters the alias.
        typeIdAndPress("Buddy", DialogInterface.BUTTON_POSITIVE);
        // Going back from the profile returns to the mod menu, whose first row should now show the
        // alias.
        activity.onBackPressed();
        ModMenuFragment modMenu = (ModMenuFragment) shown();
        assertEquals("Buddy", rowName(modMenu));

        // CLEAR ALIASES, OK to delete aliases?
        AccountStandIn.press(modMenu.bClearAliases, 0);
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        // assertNotEquals is used because the test does not fix what name replaces the alias.
        assertNotEquals("Buddy", rowName(modMenu));
        activity = restart();
        activity.sendCommand((byte) 65, (byte) 0);
        assertNotEquals("Buddy", rowName((ModMenuFragment) shown()));
    }

    /** The name the mod menu's first row shows, once the row is drawn. */
    private static String rowName(ModMenuFragment modMenu) throws InterruptedException {
        // Rows are drawn after the data arrives, so the helper waits for exactly one child before
        // reading its tvName.
        await(() -> modMenu.lvFriends.getChildCount() == 1);
        return ((android.widget.TextView) modMenu.lvFriends.getChildAt(0).findViewById(R.id.tvName)).getText().toString();
    }

    /** The mod menu of a moderator signed in. */
    private ModMenuFragment openModMenu() throws InterruptedException {
        login("mod-token");
        // The account's id is added to the service's moderators after login; command 65 then opens
        // ModMenuFragment for it.
        standIn.service.moderators.add(api.getClanId());
        activity.sendCommand((byte) 65, (byte) 0);
        return (ModMenuFragment) shown();
    }

    /** The players screen's clan section of a player in no clan: the invitations, once loaded. */
    private PlayerListFragment openClanInvites() throws InterruptedException {
        PlayerListFragment.menuMode = 3;
        activity.sendCommand((byte) 19, (byte) 0);
        PlayerListFragment list = (PlayerListFragment) shown();
        // tvLoading turning GONE marks the end of the first load, but the second request may still
        // be pending.
        await(() -> list.tvLoading.getVisibility() == View.GONE);
        // The opening asks for the list twice (updateClanMenu, then selectMenu); a request sent now is answered, and its reply run, after both of theirs.
        AtomicReference<JSONObject> after = new AtomicReference<>();
        api.sendRequest("GetClanInvites", null, false, (error, reply) -> after.set(reply));
        await(() -> after.get() != null);
        return list;
    }

    /** The program sent to the background and started again: a new MainActivity on the same preferences. */
    private MainActivity restart() {
        // callActivityOnPause runs the old activity's onPause before the new activity is started.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        return standIn.startActivity();
    }

    private int createClan(String name) throws Exception {
        AtomicReference<JSONObject> created = new AtomicReference<>();
        api.sendRequest("CreateClan", AccountApi.singletonMap(name, "ClanName"), false, (error, reply) -> created.set(reply));
        await(() -> created.get() != null);
        // Waits for the CreateClan reply and returns its clanID field.
        return created.get().getInt("clanID");
    }

    /** My Clan of a player in a clan, once its buttons show. */
    private MyClanFragment openMyClan() throws InterruptedException {
        activity.sendCommand((byte) 22, (byte) 0);
        MyClanFragment myClan = (MyClanFragment) shown();
        // historyButton becoming visible marks that My Clan has loaded the player's clan, so its
        // in-clan buttons can be used.
        await(() -> myClan.historyButton.isShown());
        return myClan;
    }

    /**
     * Types the text into the latest dialog's EditText and presses the given button. Despite the
     * name, the text can be anything, not only an id.
     */
    private void typeIdAndPress(String id, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(id);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aClansInvitesJoinBanAndRelationsShowInItsScreens() throws Exception {
        login("member-token");
        int memberId = api.getClanId();
        login("rival-token");
        createClan("Rivals");
        login("leader-token");
        // Rivals is created just before Blobs, and the relations step below relies on its id being
        // clanId - 1.
        int clanId = createClan("Blobs");

        // Invites from My Clan: an unknown id is refused, a real one is sent and listed.
        MyClanFragment myClan = openMyClan();
        myClan.inviteMemberButton.performClick();
        // The service is expected to know no account with id 88888.
        typeIdAndPress("88888", DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.No_such_user_found_), message());
        AppUtils.dialog.dismiss();
        myClan.inviteMemberButton.performClick();
        typeIdAndPress(String.valueOf(memberId), DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.Invitation_Sent), message());
        AppUtils.dialog.dismiss();

        // The invited player joins from the clan's profile.
        login("member-token");
        activity.launcherCallback.openClanScreen(clanId, "Blobs");
        ((ClanProfileFragment) shown()).joinClanButton.performClick();
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        await(() -> "Blobs".equals(activity.playerSettings.clanName));

        // The leader bans the member; history lists the create, the join and the ban, BANS the member.
        login("leader-token");
        myClan = openMyClan();
        myClan.removeMemberButton.performClick();
        typeIdAndPress(String.valueOf(memberId), DialogInterface.BUTTON_POSITIVE);
        // The pause lets the ban reach the service before the history is requested.
        Thread.sleep(200);
        myClan.historyButton.performClick();
        ClanHistoryFragment history = (ClanHistoryFragment) shown();
        // The three entries are the create, the join and the ban.
        await(() -> history.historyAdapter.getCount() == 3);
        assertEquals(3, history.historyAdapter.getCount());
        activity.onBackPressed();
        myClan = openMyClan();
        myClan.clanBansButton.performClick();
        ClanBansFragment bans = (ClanBansFragment) shown();
        await(() -> bans.adapter.getCount() == 1);
        // A ban row is an app.game.Request whose tag holds the banned account's id.
        assertEquals(memberId, ((app.game.Request) bans.adapter.getItem(0)).tag);
        activity.onBackPressed();

        // CLAN HOUSE: every one of the ten rooms has its price and can be bought.
        myClan = openMyClan();
        myClan.clanHouseButton.performClick();
        ClanHouseFragment house = (ClanHouseFragment) shown();
        // The tenth room's button becoming enabled marks that the room prices have loaded.
        await(() -> house.roomViews[9].actionButton.isEnabled());
        for (RowHolder room : house.roomViews) {
            // Every room shows 500 in its titleText.
            assertEquals("500", room.titleText.getText().toString());
            assertTrue(room.actionButton.isEnabled());
        }
        activity.onBackPressed();

        // RELATIONS: an enemy added by id is listed, and its row opens that clan's profile.
        myClan = openMyClan();
        myClan.clanRelationsButton.performClick();
        ClanRelationsFragment relations = (ClanRelationsFragment) shown();
        relations.newEnemyButton.performClick();
        // clanId - 1 is the id of Rivals, created just before Blobs.
        typeIdAndPress(String.valueOf(clanId - 1), DialogInterface.BUTTON_POSITIVE);
        await(() -> relations.enemiesAdapter.getCount() == 1);
        assertEquals("Rivals", relations.enemiesAdapter.getItem(0).toString());
        // performItemClick with the row's view, position 0 and id 0 fires the list's item listener
        // as a tap would.
        relations.enemiesList.performItemClick(relations.enemiesAdapter.getView(0, null, relations.enemiesList), 0, 0);
        // Each poll calls shown() twice, idling each time, and passes once the profile of Rivals
        // is on top.
        await(() -> shown() instanceof ClanProfileFragment && ((ClanProfileFragment) shown()).clanId == clanId - 1);
        assertEquals(clanId - 1, ((ClanProfileFragment) shown()).clanId);
    }

    @Test
    public void aClanLeaderPressingJoinOnAnotherClanStaysInTheirOwn() throws Exception {
        login("rival-token");
        int rivalsId = createClan("Rivals");
        login("leader-token");
        createClan("Blobs");
        // Opening My Clan waits until the app shows the leader in Blobs before the join is tried.
        openMyClan();

        activity.launcherCallback.openClanScreen(rivalsId, "Rivals");
        ((ClanProfileFragment) shown()).joinClanButton.performClick();
        confirm(ShadowAlertDialog.getLatestAlertDialog());

        // The join is refused with this message, and clanName still reads Blobs.
        assertEquals("You are already in a clan.", message());
        assertEquals("Blobs", activity.playerSettings.clanName);
    }

    @Test
    public void aModeratorAccountOpensTheModMenuAndIsListedAmongTheMods() throws Exception {
        login("mod-token");
        int modId = api.getClanId();
        // The id is added to moderators after the first login, and the same token then signs in
        // again.
        standIn.service.moderators.add(modId);
        login("mod-token");

        // The home screen shown again (back from another screen) offers the mod menu.
        activity.sendCommand((byte) 56, (byte) 0);
        shown();
        activity.onBackPressed();
        HomeFragment home = (HomeFragment) shown();
        assertEquals(android.view.View.VISIBLE, home.modMenuButton.getVisibility());
        home.modMenuButton.performClick();
        ModMenuFragment modMenu = (ModMenuFragment) shown();
        // A watched account (Add, its id) is listed with what the service knows of it.
        modMenu.bAdd.performClick();
        typeIdAndPress(String.valueOf(modId), DialogInterface.BUTTON_POSITIVE);
        await(() -> modMenu.adapter.getCount() == 1);
        assertEquals(1, modMenu.adapter.getCount());

        // Command 60 opens SelectModFragment, whose single row is the one moderator, with its id
        // in tag.
        activity.sendCommand((byte) 60, (byte) 0);
        SelectModFragment select = (SelectModFragment) shown();
        await(() -> select.modAdapter.getCount() == 1);
        assertEquals(modId, select.modAdapter.getItem(0).tag);
    }
}
