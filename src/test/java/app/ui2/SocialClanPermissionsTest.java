package app.ui2;

import static org.junit.Assert.assertEquals;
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

import app.network2.AccountApi;
import server.AccountService;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SocialClanPermissionsTest {

    private interface Condition {
        boolean holds();
    }

    private static void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aSavedMinimumLevelIsWhatThePermissionsScreenShowsNextTime() throws Exception {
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
            AtomicReference<Boolean> result = new AtomicReference<>();
            api.login("leader-token", null, "GoogleLogin", result::set, "integrity-token", false);
            await(() -> result.get() != null);
            api.sendRequest("CreateClan", AccountApi.singletonMap("Blobs", "ClanName"), false, null);
            result.set(null);
            api.login("leader-token", null, "GoogleLogin", result::set, "integrity-token", false);
            await(() -> result.get() != null);

            activity.sendCommand((byte) 32, (byte) 0);
            shadowOf(Looper.getMainLooper()).idle();
            ClanPermissionsFragment permissions = (ClanPermissionsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            await(() -> permissions.saveButton.isEnabled());
            permissions.minLevelInput.setText("25");
            permissions.saveButton.performClick();
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();

            activity.sendCommand((byte) 32, (byte) 0);
            shadowOf(Looper.getMainLooper()).idle();
            ClanPermissionsFragment again = (ClanPermissionsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            await(() -> again.saveButton.isEnabled());
            assertEquals("25", again.minLevelInput.getText().toString());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
            service.stop();
            keyStore.delete();
        }
    }
}
