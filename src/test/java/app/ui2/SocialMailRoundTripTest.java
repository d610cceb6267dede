/*
 * Robolectric tests of mail from writing to reading, replying and deleting, with AccountStandIn
 * answering and one AccountApi switched between writer and reader by login. send fills the write
 * screen opened by command 51, waits for the price and confirms the PURCHASE dialog. inbox reopens
 * the received list with command 50 and waits for the expected count with the status text hidden.
 * The first test also covers refusal of an unknown id and a reply going back to the writer. The
 * second sends two mails and deletes both with one long press.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.AccountStandIn.await;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;



import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.network2.AccountApi;
import app.network2.ChatMessage2;
import app.ui3.AppUtils;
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

    /**
     * The fragment now in the container, or null when there is none; callers cast it or test it
     * with instanceof.
     */
    private static Object shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Write mail (51) as it stands, to the typed id, sent once its price came and confirmed. */
    private static void send(MainActivity activity, String to, String subject) throws InterruptedException {
        WriteMailFragment write = (WriteMailFragment) shown(activity);
        // A null to leaves the To field as the screen set it, as for a reply.
        if (to != null) {
            write.toEdit.setText(to);
        }
        write.subjectEdit.setText(subject);
        write.messageEdit.setText("Be there at nine.");
        // Send waits for the mail price.
        await(() -> write.sendButton.isEnabled());
        assertTrue(write.sendButton.isEnabled());
        assertEquals("10", write.priceText.getText().toString());
        write.sendButton.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.PURCHASE), confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the confirmation's handler on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The inbox, once it lists the given number of mails. */
    private static MailListFragment inbox(MainActivity activity, int count) throws InterruptedException {
        // showReceived is static, so it is set on every call, whatever an earlier test left.
        MailListFragment.showReceived = true;
        if (shown(activity) instanceof MailListFragment) {
            // Back first, so that command 50 builds a new list that fetches again.
            activity.onBackPressed();
        }
        activity.sendCommand((byte) 50, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        MailListFragment inbox = (MailListFragment) shown(activity);
        // Waiting on both the count and the hidden status text keeps a list that is still loading
        // from passing on a stale count.
        await(() -> inbox.mailAdapter.getCount() == count && inbox.statusText.getVisibility() == View.GONE);
        return inbox;
    }

    @Test
    public void mailIsWrittenReadRepliedAndDeleted() throws Exception {
        MainActivity activity = standIn.startActivity();
        AccountApi api = activity.networkExecutors;
        // Cleared so that the wait below sees only the refusal this send causes.
        AppUtils.dialog = null;
        login(api, "reader-token");
        int readerId = api.getClanId();
        login(api, "writer-token");
        int writerId = api.getClanId();

        // An id no account has is refused by the service.
        activity.mailRecipientId = -1;
        activity.sendCommand((byte) 51, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        send(activity, "88888", "Nobody");
        await(() -> AppUtils.dialog != null && AppUtils.dialog.isShowing());
        assertEquals(activity.getString(R.string.No_such_user_found_), shadowOf(AppUtils.dialog).getMessage().toString());
        // Dismissed before the second send on the same write screen.
        AppUtils.dialog.dismiss();
        send(activity, String.valueOf(readerId), "Clan war tonight");
        // A sent mail takes the app off the write screen.
        await(() -> !(shown(activity) instanceof WriteMailFragment));

        // The reader opens it from the inbox and replies.
        login(api, "reader-token");
        MailListFragment inbox = inbox(activity, 1);
        assertEquals("Clan war tonight", ((ChatMessage2) inbox.mailAdapter.getItem(0)).subject);
        // Clicking a built row opens that mail on the reading screen.
        inbox.mailAdapter.getView(0, null, inbox.mailList).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ReadMailFragment read = (ReadMailFragment) shown(activity);
        // mail is set once the mail has loaded, after which its text can be read.
        await(() -> read.mail != null);
        assertEquals("Be there at nine.", read.tvMessage.getText().toString());
        read.bReply.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reply sets mailRecipientId to the writer, which is why send is given no To value.
        assertEquals(writerId, activity.mailRecipientId);
        send(activity, null, "Re: Clan war tonight");
        // Once the reply is sent, the app is back on the reading screen.
        await(() -> shown(activity) instanceof ReadMailFragment);

        // Deleting it takes it out of the inbox.
        ReadMailFragment again = (ReadMailFragment) shown(activity);
        await(() -> again.mail != null);
        again.bDelete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Delete turns itself off once confirmed.
        assertFalse(again.bDelete.isEnabled());
        Thread.sleep(200);
        activity.onBackPressed();
        // inbox already waits for 0 rows; the assertion records the result.
        assertEquals(0, inbox(activity, 0).mailAdapter.getCount());

        login(api, "writer-token");
        // The writer's inbox holds the reply, so it reached the mail's sender.
        assertEquals("Re: Clan war tonight", ((ChatMessage2) inbox(activity, 1).mailAdapter.getItem(0)).subject);
    }

    @Test
    public void deletingAllMessagesEmptiesTheInboxForGood() throws Exception {
        MainActivity activity = standIn.startActivity();
        AccountApi api = activity.networkExecutors;
        login(api, "reader-token");
        int readerId = api.getClanId();
        login(api, "writer-token");
        for (String subject : new String[] {"One", "Two"}) {
            // Set again on each pass before the write screen opens, as in the first test's sends.
            activity.mailRecipientId = -1;
            activity.sendCommand((byte) 51, (byte) 0);
            shadowOf(Looper.getMainLooper()).idle();
            send(activity, String.valueOf(readerId), subject);
            await(() -> !(shown(activity) instanceof WriteMailFragment));
        }

        // A long press on a mail's remove button, OK to Delete ALL Messages?
        login(api, "reader-token");
        MailListFragment inbox = inbox(activity, 2);
        // A 1000 ms hold on a row's remove button asks about deleting all mail.
        AccountStandIn.press(inbox.mailList.getChildAt(0).findViewById(R.id.ibRemove), 1000);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.Delete_ALL_Messages_), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list empties at once; the reopen after back checks the deletion stayed.
        assertEquals(0, inbox.mailAdapter.getCount());
        Thread.sleep(200);
        activity.onBackPressed();
        assertEquals(0, inbox(activity, 0).mailAdapter.getCount());
    }
}
