/*
 * Robolectric tests of MainActivity's start-up and navigation. The first screen must be
 * HomeFragment with six visible buttons and currentScreen 0. sendCommand((byte) 11, (byte) 0) must
 * show OptionsFragment and push the home screen's 0 onto screenStack, and back must pop it. The
 * options screen's navigation spinner must move navLayout's parent between the top-start and
 * top-end corners. Its opacity bar must set navLayout's alpha.
 */
package software.torrozo.nebulous.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui2.HomeFragment;
import app.ui2.OptionsFragment;
import software.torrozo.nebulous.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    /**
     * Idles the main looper before reading the container so that any transaction or other work the
     * activity posted has run. Each test calls it after every action whose result it checks.
     */
    private static Fragment shownScreen(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void startShowsTheHomeScreenWithItsButtons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Fragment screen = shownScreen(activity);
        assertTrue(screen instanceof HomeFragment);
        assertEquals(0, activity.currentScreen);
        View view = screen.getView();
        assertNotNull(view);
        // The six ids are checked one by one. A missing id makes findViewById return null, and the
        // test then fails with a NullPointerException rather than an assertion.
        for (int id : new int[] {R.id.bConnect, R.id.bFindGroup, R.id.bSinglePlayer, R.id.ibShop, R.id.ibAccount, R.id.ibMail}) {
            assertEquals(View.VISIBLE, view.findViewById(id).getVisibility());
        }
    }

    @Test
    public void backAfterAnotherScreenReturnsToTheHomeScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shownScreen(activity);

        // The options screen: the home screen is put on the history.
        activity.sendCommand((byte) 11, (byte) 0);
        assertTrue(shownScreen(activity) instanceof OptionsFragment);
        assertEquals(11, activity.currentScreen);
        // peek reads the saved screen without removing it. The stack holds exactly the one screen
        // that was left.
        assertEquals(Byte.valueOf((byte) 0), activity.screenStack.peek());

        // Back pops that entry, so the stack is empty again and currentScreen is back to 0.
        activity.onBackPressed();
        assertTrue(shownScreen(activity) instanceof HomeFragment);
        assertEquals(0, activity.currentScreen);
        assertTrue(activity.screenStack.isEmpty());
    }

    @Test
    public void theNavigationOptionsPlaceTheInGameBar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shownScreen(activity);
        activity.sendCommand((byte) 11, (byte) 0);
        View options = shownScreen(activity).getView();
        ((Spinner) options.findViewById(R.id.sNavButtonMode)).setSelection(1);
        // The spinner's selection listener can be delivered through the looper, so the looper is
        // idled before the gravity is read. Position 1 is expected to give TOP | END.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Gravity.TOP | Gravity.END, ((FrameLayout.LayoutParams) ((View) activity.navLayout.getParent()).getLayoutParams()).gravity);
        ((Spinner) options.findViewById(R.id.sNavButtonMode)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting position 0 again must put the bar back at TOP | START. This shows the spinner
        // works in both directions and not only once.
        assertEquals(Gravity.TOP | Gravity.START, ((FrameLayout.LayoutParams) ((View) activity.navLayout.getParent()).getLayoutParams()).gravity);
        // The UI opacity bar takes effect when the drag ends.
        SeekBar opacity = options.findViewById(R.id.sbUiOpa);
        opacity.setProgress(40);
        // No real drag happens, so the test calls the listener's onStopTrackingTouch itself.
        // Progress 40 is expected to give alpha 0.4, compared with a 1e-4 tolerance for float
        // rounding.
        shadowOf(opacity).getOnSeekBarChangeListener().onStopTrackingTouch(opacity);
        assertEquals(0.4f, activity.navLayout.getAlpha(), 1e-4);
    }
}
