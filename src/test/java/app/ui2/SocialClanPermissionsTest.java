/*
 * Robolectric tests of the clan permissions screens, opened with command 32 by a leader who has
 * just created clan Blobs through AccountApi. openAsLeader signs in, sends CreateClan, signs in
 * again and opens the screen. One test saves a minimum level and reopens the screen to read it
 * back. The other follows editUsersButton to the member list and checks the label of the one
 * member's MOTD box.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static server.AccountStandIn.await;

import android.os.Looper;
import android.widget.CheckBox;



import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.network2.AccountApi;
import server.AccountStandIn;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SocialClanPermissionsTest {

    @Rule
    public final AccountStandIn standIn = new AccountStandIn();

    /** The clan permissions screen of the leader of a new clan, Blobs, once loaded. */
    private static ClanPermissionsFragment openAsLeader(MainActivity activity) throws Exception {
        AccountApi api = activity.networkExecutors;
        AccountStandIn.login(api, "leader-token");
        // CreateClan goes straight through sendRequest rather than through My Clan; login is
        // repeated after it, before the screen opens.
        api.sendRequest("CreateClan", AccountApi.singletonMap("Blobs", "ClanName"), false, null);
        AccountStandIn.login(api, "leader-token");

        activity.sendCommand((byte) 32, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        ClanPermissionsFragment permissions = (ClanPermissionsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // saveButton turning on is the condition taken to mean the permissions have loaded.
        await(() -> permissions.saveButton.isEnabled());
        return permissions;
    }

    @Test
    public void aSavedMinimumLevelIsWhatThePermissionsScreenShowsNextTime() throws Exception {
        MainActivity activity = standIn.startActivity();
        ClanPermissionsFragment permissions = openAsLeader(activity);
        permissions.minLevelInput.setText("25");
        permissions.saveButton.performClick();
        // Waits 200 ms after the save, before the screen is opened again and loads anew.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        // Command 32 builds a new fragment, so the value read below comes from a fresh load, not
        // from the edited view.
        activity.sendCommand((byte) 32, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        ClanPermissionsFragment again = (ClanPermissionsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        await(() -> again.saveButton.isEnabled());
        assertEquals("25", again.minLevelInput.getText().toString());
    }

    @Test
    public void editMembersLabelsEachMembersMotdBox() throws Exception {
        MainActivity activity = standIn.startActivity();
        AccountStandIn.press(openAsLeader(activity).editUsersButton, 0);
        MemberPermissionsFragment members = (MemberPermissionsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The new clan has only its leader, so exactly one row is expected.
        await(() -> members.memberList.getChildCount() == 1);
        // Row 0 is the leader's own row; its cbSetMOTD box must carry the SET_MOTD text.
        assertEquals(activity.getString(R.string.SET_MOTD), ((CheckBox) members.memberList.getChildAt(0).findViewById(R.id.cbSetMOTD)).getText().toString());
    }
}
