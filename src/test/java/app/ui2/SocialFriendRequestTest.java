package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.game.RelationState;
import app.game.Request;
import app.network2.AccountApi;
import server.AccountService;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SocialFriendRequestTest {

    private interface Condition {
        boolean holds();
    }

    private static void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void login(AccountApi api, String token) throws InterruptedException {
        AtomicReference<Boolean> result = new AtomicReference<>();
        api.login(token, null, "GoogleLogin", result::set, "integrity-token", false);
        await(() -> result.get() != null);
        assertEquals(Boolean.TRUE, result.get());
    }

    @Test
    public void aFriendRequestFromAProfileShowsInTheFriendsSection() throws Exception {
        File keyStore = File.createTempFile("standin", ".p12");
        keyStore.delete();
        AccountService service = new AccountService("127.0.0.1", 25000);
        service.start(0, keyStore);
        SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(service.sslContext.getSocketFactory());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.playerSettings.serverHost = "127.0.0.1:" + service.port();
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
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
            service.stop();
            keyStore.delete();
        }
    }
}
