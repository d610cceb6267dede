/*
 * Robolectric tests of clan creation through the My Clan screen, run against the AccountStandIn
 * rule, which supplies MainActivity. The createClan helper does the whole flow: it signs in, opens
 * the screen with command 22 and waits for the create row. It then types a name into the name
 * dialog, confirms the PURCHASE dialog and waits until playerSettings.clanName holds the name.
 * Both tests call it first. The second test then goes back, opens the players screen with command
 * 19, and follows the clan section's button to the clan house screen.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.AccountStandIn.await;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;



import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.network2.AccountApi;
import server.AccountStandIn;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SocialClanCreateTest {

    @Rule
    public final AccountStandIn standIn = new AccountStandIn();

    @Test
    public void aClanCreatedOnMyClanBecomesThePlayersClan() throws Exception {
        MainActivity activity = standIn.startActivity();
        createClan(activity);
        assertEquals("Blobs", activity.playerSettings.clanName);
    }

    @Test
    public void theClanMembersSectionsClanHouseOpensTheClanHouseScreen() throws Exception {
        MainActivity activity = standIn.startActivity();
        createClan(activity);
        // Back leaves My Clan, so command 19 puts the players screen into the container, which is
        // cast below.
        activity.onBackPressed();
        activity.sendCommand((byte) 19, (byte) 0);
        // Idling runs the queued fragment transaction, so findFragmentById sees the new screen.
        shadowOf(Looper.getMainLooper()).idle();
        PlayerListFragment list = (PlayerListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AccountStandIn.press(list.bClan, 0);
        // Pressing bClan must reveal bClanHouse before bClanHouse can be pressed; a hold of 0
        // makes it a plain press, against the 1000 used for long presses elsewhere.
        assertTrue(list.bClanHouse.isShown());
        AccountStandIn.press(list.bClanHouse, 0);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ClanHouseFragment);
    }

    /** Signs in and makes the clan Blobs on My Clan, as a new player does. */
    private static void createClan(MainActivity activity) throws Exception {
        // The activity's networkExecutors is the AccountApi that the rule's login signs in.
        AccountApi api = activity.networkExecutors;
        AccountStandIn.login(api, "founder-token");

        activity.sendCommand((byte) 22, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        MyClanFragment myClan = (MyClanFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The create price comes with the clan info; without a clan the create row is offered.
        await(() -> myClan.createClanButton.isShown());
        myClan.createClanButton.performClick();
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(nameDialog).getView()).setText("Blobs");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the name dialog's OK open the confirmation, which then becomes the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Its positive button must read PURCHASE, which shows it is the price dialog and not the
        // name dialog again.
        assertEquals(activity.getString(R.string.PURCHASE), confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Creation goes through the service, so the helper waits for clanName to change instead of
        // reading it at once.
        await(() -> "Blobs".equals(activity.playerSettings.clanName));
    }
}
