/*
 * Robolectric tests of the mail screens one at a time, without the account service rule. Each test
 * builds MainActivity directly and opens a screen through open, which sends the screen's command
 * and idles the looper so the fragment is in place. The tests check four things: an empty To is
 * refused, and a ten-digit id fits the To field upright at 360 by 640 dp. A reply handed straight
 * to MailCallback fills the list, and reading mail id 0 is refused without loading anything.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import app.callback.MailCallback;
import app.game.LocalGameTest;
import app.net.dispatch.RuleFileLoader;
import app.network2.ChatMessage2;
import app.ui3.AppUtils;
import server.AccountStandIn;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SocialMailScreensTest {

    private static Fragment open(MainActivity activity, int screen) {
        activity.sendCommand((byte) screen, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The screen now in the container, for the caller to cast.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void sendingMailWithoutARecipientIsRefused() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // AppUtils shows one dialog at a time; one left open by an earlier test would swallow this one.
        AppUtils.dialog = null;
        activity.mailRecipientId = -1;
        // With no preset recipient id or name, and To left empty below, there is no account to
        // send to.
        activity.mailRecipientName = null;
        WriteMailFragment screen = (WriteMailFragment) open(activity, 51);

        screen.toEdit.setText("");
        screen.subjectEdit.setText("Hello");
        screen.sendButton.performClick();
        // Idling lets the refusal dialog show before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.Invalid_Account_ID_), shadowOf(dialog).getMessage().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uprightTheToFieldShowsATypedAccountIdWhole() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.mailRecipientId = -1;
        activity.mailRecipientName = null;
        EditText to = ((WriteMailFragment) open(activity, 51)).toEdit;

        // A finger's tap on To, then the id's digits from the keys.
        AccountStandIn.press(to, 0);
        // 2147483647 is Integer.MAX_VALUE, the longest positive int at ten digits.
        for (char digit : "2147483647".toCharArray()) {
            // KEYCODE_0 plus the digit's offset from '0' gives that digit's key, since the digit
            // key codes run in order; for example '7' gives KEYCODE_0 + 7, which is KEYCODE_7.
            LocalGameTest.press(activity, KeyEvent.KEYCODE_0 + digit - '0');
        }

        assertEquals("2147483647", to.getText().toString());
        // The text area, which is the width less both total paddings, must be at least as wide as
        // the measured text, so no digit is cut.
        assertTrue(to.getWidth() - to.getTotalPaddingLeft() - to.getTotalPaddingRight() >= to.getPaint().measureText("2147483647"));
        Rect shown = new Rect();
        assertTrue(to.getGlobalVisibleRect(shown));
        // The visible width equals the full width, so no parent clips the field.
        assertEquals(to.getWidth(), shown.width());
    }

    @Test
    public void mailListShowsTheMailTheServiceReturns() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MailListFragment.showReceived = true;
        MailListFragment screen = (MailListFragment) open(activity, 50);

        // Built in the shape MailCallback reads: a Mails array of mail objects plus a
        // mailNotifications flag.
        JSONObject mail = new JSONObject()
                .put("MsgID", 77L).put("FromAID", 12).put("FromName", "Sender").put("FromColors", new JSONArray())
                .put("ToAID", 34).put("ToName", "Me").put("ToColors", new JSONArray())
                .put("Subject", "Clan war tonight").put("IsNew", true)
                .put("TimeSent", "2024-01-02T03:04:05").put("TimeExpires", "2024-02-02T03:04:05");
        JSONObject reply = new JSONObject().put("Mails", new JSONArray().put(mail)).put("mailNotifications", true);
        // onResponse is called directly with this reply, so the list fills without a network
        // request.
        new MailCallback(activity.networkExecutors, true, new RuleFileLoader(screen, 29)).onResponse(null, reply);

        assertEquals(1, screen.mailAdapter.getCount());
        ChatMessage2 shown = (ChatMessage2) screen.mailAdapter.getItem(0);
        assertEquals(77L, shown.id);
        assertEquals("Clan war tonight", shown.subject);
        // With mailNotifications true, the status text is hidden and the notifications box is
        // shown and checked.
        assertEquals(View.GONE, screen.statusText.getVisibility());
        assertEquals(View.VISIBLE, screen.notificationsCheckBox.getVisibility());
        assertTrue(screen.notificationsCheckBox.isChecked());

        // The filter keeps only mail whose ids, subject or names contain the text.
        screen.mailAdapter.filterMail("nothing like this");
        // No mail matches the text, so the count drops to 0.
        assertEquals(0, screen.mailAdapter.getCount());
    }

    @Test
    public void readingMailIdZeroIsRefusedWithoutARequest() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppUtils.dialog = null;
        // Id 0 is set before opening, so the read screen refuses on open.
        activity.selectedMailId = 0L;
        ReadMailFragment screen = (ReadMailFragment) open(activity, 52);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Invalid mail id (0).", shadowOf(dialog).getMessage().toString());
        // Nothing was loaded, so the actions on a mail stay off.
        assertEquals(null, screen.mail);
        assertFalse(screen.bBlock.isEnabled());
        assertFalse(screen.bReport.isEnabled());
    }
}
