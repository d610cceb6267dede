/*
 * Picks the campaign mode from the home screen's mode spinner the way a user does: a touch opens
 * the spinner's dialog list, and an item click chooses the row at CAMPAIGN's index in
 * GameMode.values. The test then checks the stored game mode and the mayhem box, which is cleared
 * on both the view and the settings beforehand.
 */
package app.ui2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.game.GameMode;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/** The home screen's mode list: a campaign mode is played with mayhem, so the box is ticked and locked. */
@RunWith(RobolectricTestRunner.class)
public class HomeModePickTest {

    @Test
    public void campaignPickTicksAndLocksMayhem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Both the setting and the box are cleared first, so a ticked box afterwards can only come
        // from the pick.
        activity.playerSettings.mayhem = false;
        home.mayhemCheckBox.setChecked(false);

        long now = SystemClock.uptimeMillis();
        // The dialog opened by this touch is then fetched as the latest AlertDialog.
        home.gameModeSpinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = list.getListView();
        // The list rows follow GameMode.values order, so CAMPAIGN's index in that array is also
        // its row.
        items.performItemClick(null, Arrays.asList(GameMode.values).indexOf(GameMode.CAMPAIGN), 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(GameMode.CAMPAIGN, activity.playerSettings.gameMode);
        assertTrue(home.mayhemCheckBox.isChecked());
        assertFalse(home.mayhemCheckBox.isEnabled());
        assertTrue(activity.playerSettings.mayhem);
    }
}
