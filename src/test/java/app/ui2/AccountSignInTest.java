/*
 * Drives the Account screen through sign-in, sign-out, deletion, a restart, profile and name
 * edits, and a tap-size check, with the AccountStandIn rule supplying each activity. Each test
 * starts the activity from the rule, drains the main looper and opens the screen with the account
 * button. It then clicks widgets and uses await to wait until the activity's account and network
 * state settle. The account id, plasma balance and names are read back from the fragment's views,
 * so the assertions cover both the stored state and what the screen displays.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.AccountStandIn.await;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ui3.AppUtils;
import server.AccountStandIn;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/** Signing in from the Account screen through the Google and Facebook sign-in stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest {

    /**
     * As a JUnit rule it is applied around each test, and every activity in this class is started
     * through it.
     */
    @Rule
    public final AccountStandIn standIn = new AccountStandIn();

    /**
     * Robolectric's main looper runs posted work only when it is idled. After any click that posts
     * a fragment transaction or a view update, this call is needed before the result can be seen.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AccountFragment openAccount(MainActivity activity) {
        // The click commits a fragment transaction. Idling lets it finish, so that
        // fragment_container holds the AccountFragment that the cast expects.
        activity.findViewById(R.id.ibAccount).performClick();
        idle();
        return (AccountFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void googleSignInShowsTheAccountAndSigningInAgainKeepsIt() throws Exception {
        // AppUtils.dialog is a static field and outlives a single test. It is cleared so that a
        // dialog left over from an earlier test in the same JVM cannot be seen here.
        AppUtils.dialog = null;
        MainActivity activity = standIn.startActivity();
        idle();
        AccountFragment account = openAccount(activity);
        assertEquals(activity.getString(R.string.Not_signed_in_), account.nameText.getText().toString());

        account.googleSignInButton.performClick();
        // Waits until an account is stored and the network executors are no longer busy, so the
        // clan id and balance read next are settled.
        await(() -> activity.playerSettings.account != null && !activity.networkExecutors.busy);
        int id = activity.networkExecutors.getClanId();
        assertTrue(account.nameText.getText().toString().startsWith(activity.getString(R.string.Signed_in_as_)));
        assertEquals("ID: " + id, account.accountIdText.getText().toString());
        assertEquals(View.VISIBLE, account.plasmaText.getVisibility());
        assertEquals("1,000", account.plasmaText.getText().toString());

        account.signOutButton.performClick();
        await(() -> account.nameText.getText().toString().equals(activity.getString(R.string.Not_signed_in_)));
        assertNull(activity.playerSettings.account);

        account.googleSignInButton.performClick();
        await(() -> activity.playerSettings.account != null && !activity.networkExecutors.busy);
        // Signing in again after sign-out must return the same id, so sign-out keeps the account
        // on the server side.
        assertEquals(id, activity.networkExecutors.getClanId());
    }

    @Test
    public void deletedAccountIsGoneAndSigningInAgainMakesANewOne() throws Exception {
        MainActivity activity = standIn.startActivity();
        idle();
        AccountFragment account = openAccount(activity);
        account.googleSignInButton.performClick();
        await(() -> activity.playerSettings.account != null && !activity.networkExecutors.busy);
        int id = activity.networkExecutors.getClanId();

        account.deleteAccountButton.performClick();
        // The delete button opens a confirmation dialog whose view is an EditText. The text typed
        // is "DELETE " followed by the id; for id 12 that is "DELETE 12". The positive button is
        // then pressed with that text in place.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) shadowOf(confirm).getView()).setText("DELETE " + id);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> account.nameText.getText().toString().equals(activity.getString(R.string.Not_signed_in_)));
        assertNull(activity.playerSettings.account);

        account.googleSignInButton.performClick();
        await(() -> activity.playerSettings.account != null && !activity.networkExecutors.busy);
        // After deletion the old id is not reused. The next sign-in must get a different id, and
        // the screen must already show that new id.
        assertNotEquals(id, activity.networkExecutors.getClanId());
        assertEquals("ID: " + activity.networkExecutors.getClanId(), account.accountIdText.getText().toString());
    }

    @Test
    public void afterARestartTheOpenAccountScreenShowsThePlasmaWhenItArrives() throws Exception {
        MainActivity before = standIn.startActivity();
        idle();
        AccountFragment signIn = openAccount(before);
        signIn.googleSignInButton.performClick();
        await(() -> before.playerSettings.account != null && !before.networkExecutors.busy);

        // The program starts again, signed in, and the Account screen opens before the balance is known.
        MainActivity activity = standIn.startActivity();
        idle();
        AccountFragment account = openAccount(activity);
        // The screen is opened first and the balance is awaited afterwards. The text therefore has
        // to be filled in by an update to the already open fragment, not by its first layout.
        await(() -> "1,000".equals(account.plasmaText.getText().toString()));
        assertEquals("1,000", account.plasmaText.getText().toString());
    }

    @Test
    public void nameAndProfileTextShowOnTheOpenScreen() throws Exception {
        MainActivity activity = standIn.startActivity();
        idle();
        AccountFragment account = openAccount(activity);
        account.googleSignInButton.performClick();
        // The save button becoming enabled is the point from which the profile can be edited and
        // saved.
        await(() -> activity.playerSettings.account != null && account.saveProfileButton.isEnabled());

        account.profileEditText.setText("Hello there");
        account.saveProfileButton.performClick();
        // savePending clears once the save finishes, and the field must then still hold the typed
        // text.
        await(() -> !account.savePending);
        assertEquals("Hello there", account.profileEditText.getText().toString());
        // The price must have moved off "---" and the name button must be enabled before a name
        // can be bought.
        assertFalse(account.setNamePriceText.getText().toString().equals("---"));
        assertTrue(account.setNameButton.isEnabled());

        // An empty name and one with a reserved word are refused; a new one is bought and shown.
        for (String name : new String[] {"", "ADMIN", "Blobby"}) {
            account.setNameButton.performClick();
            AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
            ((android.widget.EditText) shadowOf(nameDialog).getView()).setText(name);
            nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            // Only the refused names are checked. The toast ends with the name in brackets, as in
            // "(ADMIN)", and with "()" for the empty name. "Blobby" leaves a confirmation dialog
            // open instead.
            if (!name.equals("Blobby")) {
                assertEquals(activity.getString(R.string.Name_Invalid_) + " (" + name + ")", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        }
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation message has the name on its first line. Its second line holds the cost,
        // copied from the price view.
        assertEquals(activity.getString(R.string.SET_NAME) + " Blobby\n" + activity.getString(R.string.Cost_) + " "
                + account.setNamePriceText.getText(), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> account.nameText.getText().toString().endsWith("Blobby"));
        assertTrue(account.nameText.getText().toString().endsWith("Blobby"));
    }

    @Test
    public void facebookLoginSignsInAsGoogleDoes() throws Exception {
        MainActivity activity = standIn.startActivity();
        idle();
        AccountFragment account = openAccount(activity);
        assertNotNull(account.facebookLoginButton);

        account.facebookLoginButton.performClick();
        await(() -> activity.playerSettings.account != null && !activity.networkExecutors.busy);
        assertTrue(account.nameText.getText().toString().startsWith(activity.getString(R.string.Signed_in_as_)));
        assertEquals(View.VISIBLE, account.accountIdText.getVisibility());
        // Logs out through the Facebook SDK's shared LoginManager, so its session does not carry
        // into later tests.
        com.facebook.login.LoginManager.getInstance().logOut();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void uprightEveryAccountButtonTakesAFingersTap() throws Exception {
        AppUtils.dialog = null;
        MainActivity activity = standIn.startActivity();
        idle();
        AccountFragment account = openAccount(activity);
        // Presses go through AccountStandIn.press rather than performClick, so a button that a tap
        // cannot reach in this portrait layout fails the test.
        AccountStandIn.press(account.googleSignInButton, 0);
        await(() -> activity.playerSettings.account != null && account.setProfilePicButton.isEnabled());
        // Sign-in leaves a dialog in AppUtils.dialog. Its positive button closes it before the
        // other buttons are tried.
        AppUtils.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Each button below the sign-in opens its dialog, closed with Back, then the colour its picker, DONE leaves.
        Object[][] buttons = {{account.requestFriendButton, R.string.Specify_Account_ID}, {account.setProfileVisibilityButton, R.string.SET_PRIVACY},
                {account.setProfilePicButton, R.string.SET_PROFILE_PIC}, {account.deleteAccountButton, R.string.Warning}};
        // Each pair is a button and the string id that its dialog's title must carry. Cancelling
        // the dialog and idling returns to the account screen before the next press.
        for (Object[] button : buttons) {
            AccountStandIn.press((View) button[0], 0);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString((Integer) button[1]), shadowOf(dialog).getTitle().toString());
            dialog.cancel();
            idle();
        }
        AccountStandIn.press(account.profileBgColorButton, 0);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BlobColorFragment);
        activity.onBackPressed();
        idle();
        // The fragment is looked up again rather than reusing account, since Back may bring up a
        // different instance.
        AccountFragment again = (AccountFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AccountStandIn.press(again.doneButton, 0);
        // DONE must leave the account screen for HomeFragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
    }
}
