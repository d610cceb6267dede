package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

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
import app.network2.ChatMessage2;
import server.AccountService;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SocialMailRoundTripTest {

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

    private static Object shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void mailWrittenToAnAccountIdArrivesInThatAccountsInbox() throws Exception {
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
            login(api, "reader-token");
            int readerId = api.getClanId();
            login(api, "writer-token");

            activity.mailRecipientId = -1;
            activity.sendCommand((byte) 51, (byte) 0);
            shadowOf(Looper.getMainLooper()).idle();
            WriteMailFragment write = (WriteMailFragment) shown(activity);
            write.toEdit.setText(String.valueOf(readerId));
            write.subjectEdit.setText("Clan war tonight");
            write.messageEdit.setText("Be there at nine.");
            // Send waits for the mail price.
            await(() -> write.sendButton.isEnabled());
            write.sendButton.performClick();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.PURCHASE), confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();

            login(api, "reader-token");
            MailListFragment.showReceived = true;
            activity.sendCommand((byte) 50, (byte) 0);
            shadowOf(Looper.getMainLooper()).idle();
            MailListFragment inbox = (MailListFragment) shown(activity);
            await(() -> inbox.mailAdapter.getCount() > 0);
            assertEquals(1, inbox.mailAdapter.getCount());
            assertEquals("Clan war tonight", ((ChatMessage2) inbox.mailAdapter.getItem(0)).subject);
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
            service.stop();
            keyStore.delete();
        }
    }
}
