package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.network2.AccountApi;
import server.AccountService;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SocialClanCreateTest {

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
    public void aClanCreatedOnMyClanBecomesThePlayersClan() throws Exception {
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
            api.login("founder-token", null, "GoogleLogin", result::set, "integrity-token", false);
            await(() -> result.get() != null);

            activity.sendCommand((byte) 22, (byte) 0);
            shadowOf(Looper.getMainLooper()).idle();
            MyClanFragment myClan = (MyClanFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // The create price comes with the clan info; without a clan the create row is offered.
            await(() -> myClan.createClanButton.isShown());
            myClan.createClanButton.performClick();
            AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(nameDialog).getView()).setText("Blobs");
            nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.PURCHASE), confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            await(() -> "Blobs".equals(activity.playerSettings.clanName));
            assertEquals("Blobs", activity.playerSettings.clanName);
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
            service.stop();
            keyStore.delete();
        }
    }
}
