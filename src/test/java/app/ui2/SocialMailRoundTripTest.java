package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static server.AccountStandIn.await;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;



import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.network2.AccountApi;
import app.network2.ChatMessage2;
import server.AccountStandIn;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SocialMailRoundTripTest {

    @Rule
    public final AccountStandIn standIn = new AccountStandIn();

    private static void login(AccountApi api, String token) throws InterruptedException {
        assertEquals(Boolean.TRUE, AccountStandIn.login(api, token));
    }

    private static Object shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void mailWrittenToAnAccountIdArrivesInThatAccountsInbox() throws Exception {
        MainActivity activity = standIn.startActivity();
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
    }
}
