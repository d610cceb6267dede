/*
 * Starts MainActivity under Robolectric, marks account 42 as blocked in PlayerSettings and opens
 * its profile through launcherCallback. It then checks that PlayerFragment shows the blocked
 * label, and that one click on the block button unblocks the account and updates the screen
 * without waiting on the looper.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.network2.SessionData;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SocialPlayerScreenTest {

    @Test
    public void aBlockedPlayerIsShownBlockedAndTheBlockButtonUnblocksAtOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SessionData blocked = new SessionData();
        blocked.level = 42;
        blocked.name = "Someone";
        // Both the SessionData list and the id list are seeded, because the click is expected to
        // clear the account from each.
        activity.playerSettings.blockedAccounts.add(blocked);
        activity.playerSettings.blockedAccountIds.add(42);

        // A player row opens the profile through the navigator.
        activity.launcherCallback.showPlayerDetails(42);
        // Idling runs the fragment transaction that showPlayerDetails queued, so the container
        // holds PlayerFragment when it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PlayerFragment screen = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(42, screen.viewedAccountId);
        assertEquals(View.VISIBLE, screen.blockedLabel.getVisibility());

        // No looper idle follows the click, so the assertions below pass only if the unblock and
        // the view changes happen synchronously in the click handler.
        screen.blockButton.performClick();

        assertFalse(activity.playerSettings.blockedAccountIds.contains(42));
        assertFalse(activity.playerSettings.blockedAccounts.contains(blocked));
        assertEquals(activity.getString(R.string.BLOCK), screen.blockButton.getText().toString());
        assertEquals(View.GONE, screen.blockedLabel.getVisibility());
    }
}
