/*
 * Robolectric tests of friend requests on the players screen's friends section and on a player's
 * profile, with AccountStandIn answering. One AccountApi switches accounts by login, so each test
 * acts as sender and then receiver on the same activity. openFriends sets the activity's received
 * and sent flags and PlayerListFragment's static menuMode and pageIndex. It then reopens the
 * screen until the first row is the awaited account. Around that helper, requestFriend drives
 * REQUEST FRIEND and returns the message it shows, accountsAsk makes several accounts send
 * requests to one, and dragIntoSight scrolls a row's button into view before a real press.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.AccountStandIn.await;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;



import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import app.game.RelationState;
import app.game.Request;
import app.network2.AccountApi;
import app.ui.FriendListAdapter;
import app.ui3.AppUtils;
import server.AccountStandIn;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SocialFriendRequestTest {

    @Rule
    public final AccountStandIn standIn = new AccountStandIn();

    /**
     * Fails at once if login does not return TRUE, instead of going on signed in as the wrong
     * account.
     */
    private static void login(AccountApi api, String token) throws InterruptedException {
        assertEquals(Boolean.TRUE, AccountStandIn.login(api, token));
    }

    /** The players screen's friends section with the given filters, once it lists the account. */
    private static PlayerListFragment openFriends(MainActivity activity, boolean received, boolean sent, int accountId) throws InterruptedException {
        activity.showFriendRequests = received;
        activity.showFriendInvites = sent;
        // menuMode and pageIndex are static, so they are set on every call; otherwise a value left
        // by an earlier test or page would carry over.
        PlayerListFragment.menuMode = 2;
        PlayerListFragment.pageIndex = 0;
        // The list is opened again now and then (back, then the players screen), in case it asked
        // before the request landed.
        int[] tries = {0};
        await(() -> {
            if (tries[0]++ % 20 == 0) {
                if (activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PlayerListFragment) {
                    // Back first, so that command 19 builds a new PlayerListFragment that asks the
                    // service again.
                    activity.onBackPressed();
                }
                activity.sendCommand((byte) 19, (byte) 0);
                shadowOf(Looper.getMainLooper()).idle();
            }
            PlayerListFragment list = (PlayerListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // Done once the first row's tag equals accountId; an empty list, or one showing
            // another account, keeps the wait going.
            return list.m_FriendListAdapter.getCount() > 0 && list.m_FriendListAdapter.getItem(0).tag == accountId;
        });
        return (PlayerListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** REQUEST FRIEND on the shown friends section with the account's id typed in; the message it brings, closed. */
    private static String requestFriend(PlayerListFragment list, int accountId) throws InterruptedException {
        // Cleared so that the await below sees only the dialog this request raises.
        AppUtils.dialog = null;
        list.bSpecialAction.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText(String.valueOf(accountId));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> AppUtils.dialog != null && AppUtils.dialog.isShowing());
        // The service's answer comes back in AppUtils.dialog; its message is returned, and NEUTRAL
        // closes the dialog so the next call starts with none open.
        String told = shadowOf(AppUtils.dialog).getMessage().toString();
        AppUtils.dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        return told;
    }

    /** The list scrolled, as a finger drags it, until the row's button lies whole inside it (the default screen's list is 141 px tall); the button. */
    private static View dragIntoSight(ListView list, View button) {
        int[] listAt = new int[2];
        int[] at = new int[2];
        list.getLocationInWindow(listAt);
        button.getLocationInWindow(at);
        // The amount is how far the button's bottom lies below the list's bottom. For example,
        // list top 100, height 141, button top 220, height 40 gives 220 + 40 - 100 - 141 = 19 px.
        // A button already inside gives a negative amount, which is floored to 0 so the list never
        // scrolls back.
        list.scrollListBy(Math.max(0, at[1] + button.getHeight() - listAt[1] - list.getHeight()));
        // Idling lets the scroll's layout pass run before the button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        return button;
    }

    /** count accounts ask my-token's account; the requests go out in turn, before it signs in again. Their ids. */
    private static int[] accountsAsk(AccountApi api, int count) throws Exception {
        login(api, "my-token");
        // The id from getClanId after this login is the one every sender addresses its request to.
        int myId = api.getClanId();
        int[] senders = new int[count];
        for (int i = 0; i < count; i++) {
            login(api, "sender-token-" + i);
            senders[i] = api.getClanId();
            // Each sender, while signed in, sends one request to myId, so count requests go out in
            // turn.
            api.addFriend(myId);
        }
        // Signing in as the receiver last leaves the api as the receiving account when the helper
        // returns.
        login(api, "my-token");
        return senders;
    }

    @Test
    public void aFriendRequestFromAProfileIsAcceptedByItsReceiver() throws Exception {
        MainActivity activity = standIn.startActivity();
        AccountApi api = activity.networkExecutors;
        login(api, "friend-token");
        int friendId = api.getClanId();
        login(api, "my-token");
        int myId = api.getClanId();

        activity.launcherCallback.showPlayerDetails(friendId);
        shadowOf(Looper.getMainLooper()).idle();
        PlayerFragment profile = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        profile.requestFriendButton.performClick();
        // The click turns the button off at once, and the label reads the sent text.
        assertFalse(profile.requestFriendButton.isEnabled());
        assertEquals("Friend Request Sent", profile.requestSentLabel.getText().toString());

        // The sender's invites list it as sent, with no Accept.
        PlayerListFragment list = openFriends(activity, false, true, friendId);
        Request sent = list.m_FriendListAdapter.getItem(0);
        assertEquals(friendId, sent.tag);
        // PENDING is the state the sender sees; the receiver sees REQUESTED below.
        assertEquals(RelationState.PENDING, sent.scope);

        // The receiver's requests list it with Accept; accepting makes both friends.
        login(api, "friend-token");
        list = openFriends(activity, true, false, myId);
        Request received = list.m_FriendListAdapter.getItem(0);
        assertEquals(myId, received.tag);
        assertEquals(RelationState.REQUESTED, received.scope);
        // A row is built straight from the adapter, so its Accept button can be checked without
        // laying out the list.
        View row = list.m_FriendListAdapter.getView(0, null, list.lvList);
        View accept = row.findViewById(R.id.ibAccept);
        assertEquals(View.VISIBLE, accept.getVisibility());
        accept.performClick();
        // A short wait after the accept, before login switches accounts.
        Thread.sleep(200);
        login(api, "my-token");
        PlayerListFragment mine = openFriends(activity, false, false, friendId);
        // The first load may still show the old state, so the wait runs until the first row reads
        // MUTUAL.
        await(() -> mine.m_FriendListAdapter.getItem(0).scope == RelationState.MUTUAL);
        assertEquals(RelationState.MUTUAL, mine.m_FriendListAdapter.getItem(0).scope);
        // A request to a friend, or to oneself, is refused in the service's words.
        assertEquals("You are already friends.", requestFriend(mine, friendId));
        assertEquals("You can't be your own friend.", requestFriend(mine, myId));
    }

    @Test
    public void acceptingOneOfTwoRequestsLeavesTheOtherListed() throws Exception {
        MainActivity activity = standIn.startActivity();
        AccountApi api = activity.networkExecutors;
        int[] senders = accountsAsk(api, 2);
        PlayerListFragment list = openFriends(activity, true, false, senders[0]);
        FriendListAdapter adapter = list.m_FriendListAdapter;
        assertEquals(2, adapter.getCount());

        // Accept on the first: the list is fetched again (new rows) and still holds the second request.
        Request first = adapter.getItem(0);
        adapter.getView(0, null, list.lvList).findViewById(R.id.ibAccept).performClick();
        // A different Request object at position 0 shows the list was fetched again; comparing
        // identity, not tag, works in whichever order the rows come back.
        await(() -> adapter.getCount() > 0 && adapter.getItem(0) != first);
        assertEquals(2, adapter.getCount());
        // The order isn't fixed, so the second sender's row is picked by tag: index 0 if row 0 is
        // that sender, else 1.
        Request other = adapter.getItem(adapter.getItem(0).tag == senders[1] ? 0 : 1);
        assertEquals(senders[1], other.tag);
        assertEquals(RelationState.REQUESTED, other.scope);
    }

    @Test
    public void rejectingAllRequestsLeavesNoneReceivedAndNoneSent() throws Exception {
        MainActivity activity = standIn.startActivity();
        AccountApi api = activity.networkExecutors;
        int[] senders = accountsAsk(api, 2);
        PlayerListFragment list = openFriends(activity, true, false, senders[0]);
        // Waits for both rows, because openFriends only checks the first.
        await(() -> list.m_FriendListAdapter.getCount() == 2);

        // A long press on a request's remove button, Yes to REJECT ALL FRIEND INVITATIONS?
        AccountStandIn.press(dragIntoSight(list.lvList, list.lvList.getChildAt(0).findViewById(R.id.ibRemove)), 1000);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.REJECT_ALL_FRIEND_INVITATIONS_), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter is empty straight after Yes, before any refetch.
        assertEquals(0, list.m_FriendListAdapter.getCount());

        // The first sender's sent requests, shown fresh, no longer list it.
        Thread.sleep(200);
        login(api, "sender-token-0");
        // With showFriendInvites on and the first sender signed in, the reopened screen lists that
        // sender's sent requests.
        activity.showFriendInvites = true;
        activity.onBackPressed();
        activity.sendCommand((byte) 19, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        PlayerListFragment sent = (PlayerListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // tvLoading hidden marks the load as ended, so an empty adapter means no requests rather
        // than not yet loaded.
        await(() -> sent.tvLoading.getVisibility() == View.GONE);
        assertEquals(0, sent.m_FriendListAdapter.getCount());
    }

    @Test
    public void acceptingAllRequestsMakesTheirSendersFriendsOnBothSides() throws Exception {
        MainActivity activity = standIn.startActivity();
        AccountApi api = activity.networkExecutors;
        int[] senders = accountsAsk(api, 2);
        // After accountsAsk the api is signed in as the receiver, so this is the receiver's id.
        int myId = api.getClanId();
        PlayerListFragment list = openFriends(activity, true, false, senders[0]);
        await(() -> list.m_FriendListAdapter.getCount() == 2);

        // A long press on a request's Accept, Yes to ACCEPT ALL FRIEND INVITATIONS?
        AccountStandIn.press(dragIntoSight(list.lvList, list.lvList.getChildAt(0).findViewById(R.id.ibAccept)), 1000);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.ACCEPT_ALL_FRIEND_INVITATIONS_), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Thread.sleep(200);

        // Reopened, my friends list both as friends, and the first sender's lists me.
        PlayerListFragment mine = openFriends(activity, false, false, senders[0]);
        assertEquals(2, mine.m_FriendListAdapter.getCount());
        assertEquals(RelationState.MUTUAL, mine.m_FriendListAdapter.getItem(0).scope);
        assertEquals(RelationState.MUTUAL, mine.m_FriendListAdapter.getItem(1).scope);
        login(api, "sender-token-0");
        // The first sender's own list must show the receiver as MUTUAL too.
        assertEquals(RelationState.MUTUAL, openFriends(activity, false, false, myId).m_FriendListAdapter.getItem(0).scope);
    }

    @Test
    public void aSentRequestsRowReadsFriendRequestSentAndSendingItAgainIsRefused() throws Exception {
        MainActivity activity = standIn.startActivity();
        AccountApi api = activity.networkExecutors;
        login(api, "friend-token");
        int friendId = api.getClanId();
        login(api, "my-token");
        // Set here instead of through openFriends, since this list starts empty and openFriends
        // waits for a first row.
        PlayerListFragment.menuMode = 2;
        activity.sendCommand((byte) 19, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        PlayerListFragment friends = (PlayerListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A first request to an account is answered with Invitation Sent.
        assertEquals("Invitation Sent", requestFriend(friends, friendId));

        PlayerListFragment list = openFriends(activity, false, true, friendId);
        View row = list.m_FriendListAdapter.getView(0, null, list.lvList);
        assertEquals("Friend Request Sent", ((TextView) row.findViewById(R.id.tvStatus)).getText().toString());
        // Sent again, the service answers "Friend request already exists.", which reads the same.
        assertEquals("Friend Request Sent", requestFriend(list, friendId));
    }

    /**
     * Runs at 800 by 480 dp landscape, mdpi, with native graphics so text and layout are measured
     * as drawn.
     */
    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inLandscapeAt800x480RequestFriendReadsWholeAndAFingersTapAsksForTheAccountId() throws Exception {
        MainActivity activity = standIn.startActivity();
        login(activity.networkExecutors, "my-token");
        PlayerListFragment.menuMode = 2;
        activity.sendCommand((byte) 19, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        PlayerListFragment friends = (PlayerListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Beside REFRESH in the 400 dp side column, on two lines, not cut at the column's edge.
        Rect shown = new Rect();
        assertTrue(friends.bSpecialAction.getLocalVisibleRect(shown));
        // A visible rect equal to the button's whole bounds means no part of it is clipped.
        assertEquals(new Rect(0, 0, friends.bSpecialAction.getWidth(), friends.bSpecialAction.getHeight()), shown);
        AccountStandIn.press(friends.bSpecialAction, 0);
        // A plain press must open the dialog titled Specify_Account_ID.
        assertEquals(activity.getString(R.string.Specify_Account_ID), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void aLongPressOnNextWithExactly200FriendsShowsTheSecondPageOfFriends() throws Exception {
        MainActivity activity = standIn.startActivity();
        AccountApi api = activity.networkExecutors;
        // Two hundred accounts send requests; only the first sender's id is kept, for openFriends
        // to wait on.
        int first = accountsAsk(api, 200)[0];
        api.addFriend(-1);
        Thread.sleep(200);
        PlayerListFragment list = openFriends(activity, false, false, first);
        // Waits for the total, which openFriends' check of the first row does not cover.
        await(() -> list.friendCount == 200);
        assertEquals(200, list.friendCount);

        // Held on next: the page of the last 100 friends, page 2 of 20, not an empty third page.
        AccountStandIn.press(list.ibNext, 1000);
        await(() -> list.tvLoading.getVisibility() == View.GONE);
        assertEquals(1, PlayerListFragment.pageIndex);
        assertEquals(100, list.m_FriendListAdapter.getCount());
    }
}
