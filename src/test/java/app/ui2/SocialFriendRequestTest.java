package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static server.AccountStandIn.await;

import android.os.Looper;



import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.game.RelationState;
import app.game.Request;
import app.network2.AccountApi;
import server.AccountStandIn;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SocialFriendRequestTest {

    @Rule
    public final AccountStandIn standIn = new AccountStandIn();

    private static void login(AccountApi api, String token) throws InterruptedException {
        assertEquals(Boolean.TRUE, AccountStandIn.login(api, token));
    }

    @Test
    public void aFriendRequestFromAProfileShowsInTheFriendsSection() throws Exception {
        MainActivity activity = standIn.startActivity();
        AccountApi api = activity.networkExecutors;
        login(api, "friend-token");
        int friendId = api.getClanId();
        login(api, "my-token");

        activity.launcherCallback.showPlayerDetails(friendId);
        shadowOf(Looper.getMainLooper()).idle();
        PlayerFragment profile = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        profile.requestFriendButton.performClick();
        assertFalse(profile.requestFriendButton.isEnabled());

        // The sent request is listed among the friend invites of the players screen.
        activity.showFriendInvites = true;
        PlayerListFragment.menuMode = 2;
        PlayerListFragment.pageIndex = 0;
        // The list is opened again now and then, in case it asked before the request landed.
        int[] tries = {0};
        await(() -> {
            if (tries[0]++ % 20 == 0) {
                activity.sendCommand((byte) 19, (byte) 0);
                shadowOf(Looper.getMainLooper()).idle();
            }
            PlayerListFragment list = (PlayerListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return list.m_FriendListAdapter.getCount() > 0;
        });
        PlayerListFragment list = (PlayerListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Request shown = list.m_FriendListAdapter.getItem(0);
        assertEquals(friendId, shown.tag);
        assertEquals(RelationState.REQUESTED, shown.scope);
    }
}
