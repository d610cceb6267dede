/*
 * Opens setup screens by command number on a Robolectric MainActivity and drives their controls.
 * It covers the single-player count and play, the advanced setup's mayhem power-up boxes in both
 * orientations, options with their defaults and saving, stick sizing after a restart, the chat
 * room name check and private game save slots. Saving is checked by pausing and stopping the
 * controller, then reading the preferences or building a second activity. drag and
 * tapEveryMayhemBox send raw touch events to the window's decor view, so a box is only tapped
 * where a finger could reach it.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.game.GameMode;
import app.layout.TouchControls;
import app.ui.MayhemPuAdapter;
import app.ui3.AppUtils;
import server.AccountStandIn;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * One action per setup screen family: single player setup, options, and a setup screen that
 * refuses a wrong name.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupScreensTest {

    private static Fragment open(MainActivity activity, int screen) {
        activity.sendCommand((byte) screen, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void singlePlayerPlayStartsALocalGameWithTheChosenPlayerCount() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.playerSettings.gameMode = GameMode.FFA;
        SinglePlayerSetupFragment screen = (SinglePlayerSetupFragment) open(activity, 13);

        // Picking entry 4 of the player count list chooses 5 players.
        screen.maxPlayersSpinner.setSelection(4);
        // A spinner fires its listener only after a layout pass, so onItemSelected is called
        // directly here to make the pick take effect at once.
        screen.onItemSelected(screen.maxPlayersSpinner, null, 4, 4);
        assertEquals(5, activity.playerSettings.numberPlayersSP);

        screen.playButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.activeGame);
        assertTrue(activity.activeGame.started);
        assertEquals(GameMode.FFA, activity.activeGame.gameMode);
        // The local game runs on its own scheduler, and shutting it down keeps its threads from
        // outliving the test.
        activity.activeGame.scheduler.shutdownNow();
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-mdpi")
    public void everyMayhemPowerUpBoxOfTheAdvancedSetupTakesAFingersTapInLandscapeAndTurnedUpright() {
        // The controller is kept so the configuration change can be applied to this same activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        open(activity, 13);
        // The advanced setup is reached from the single-player screen's button, so it replaces
        // that screen in fragment_container.
        AccountStandIn.press(activity.findViewById(R.id.bAdvancedSetup), 0);
        AdvancedSetupFragment screen = (AdvancedSetupFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // In the first pass, each tapped box must read off afterwards. After the rotation, the
        // same boxes are tapped again and must read on.
        tapEveryMayhemBox(activity, screen, false);
        // Then the device is turned upright.
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        tapEveryMayhemBox(activity, screen, true);
    }

    /** The grid is dragged into view and back to its first row; each box whose centre shows is tapped (turning it on or off), then the grid is pushed up half its height, until every box is tapped. */
    private static void tapEveryMayhemBox(MainActivity activity, AdvancedSetupFragment screen, boolean on) {
        GridView grid = screen.mayhemPowerUpsGrid;
        int[] at = new int[2];
        grid.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        // The drag runs near the right edge from just above the grid's top up to y 40, scrolling
        // the page so the grid comes into view. Math.min keeps the start point inside the window
        // when the grid lies below it.
        drag(window, window.getWidth() - 10, Math.min(at[1], window.getHeight()) - 10, window.getWidth() - 10, 40);
        Rect shown = new Rect();
        assertTrue(grid.getGlobalVisibleRect(shown));
        // Each drag runs from the grid's top to its bottom and scrolls it back toward row 0.
        // Dragging stops once the grid cannot scroll up any more, or after 10 drags.
        for (int i = 0; i < 10 && grid.canScrollVertically(-1); i++) {
            drag(window, shown.centerX(), shown.top + 10, shown.centerX(), shown.bottom - 10);
        }

        Set<Integer> tapped = new TreeSet<>();
        // Runs at most 10 rounds. Each round taps every untapped box whose centre lies inside the
        // visible rect, keyed by adapter position, which is the first visible position plus the
        // child index.
        for (int i = 0; i < 10 && tapped.size() < screen.mayhemAdapter.getCount(); i++) {
            assertTrue(grid.getGlobalVisibleRect(shown));
            for (int child = 0; child < grid.getChildCount(); child++) {
                int position = grid.getFirstVisiblePosition() + child;
                View box = grid.getChildAt(child).findViewById(R.id.cbEnabled);
                box.getLocationInWindow(at);
                if (!tapped.contains(position) && shown.contains(at[0] + box.getWidth() / 2, at[1] + box.getHeight() / 2)) {
                    AccountStandIn.press(box, 0);
                    // enabled is indexed by the power-up's code, not by its grid position.
                    assertEquals(on, screen.mayhemAdapter.enabled[MayhemPuAdapter.powerUpTypes[position].code]);
                    tapped.add(position);
                }
            }
            // Dragging from 10 px above the bottom to the centre moves the grid up by half its
            // visible height minus 10. A 400 px rect moves 190 px.
            drag(window, shown.centerX(), shown.bottom - 10, shown.centerX(), shown.centerY());
        }
        // Fails if 10 rounds were not enough to reach every box.
        assertEquals(screen.mayhemAdapter.getCount(), tapped.size());
    }

    /** A finger slides from one point to another and rests a moment before it lifts, so nothing flings on. */
    public static void drag(View window, float fromX, float fromY, float toX, float toY) {
        // Move steps 1 to 10 reach the target in tenths, 20 ms apart, with step 10 at 200 ms. Step
        // 11 stays at the target, but (11 / 11) * 400 puts it at 620 ms. The long rest before the
        // UP, also at 620 ms, leaves no speed to fling with.
        window.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 11; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(0L, step * 20L + (step / 11) * 400L, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * Math.min(step, 10) / 10, fromY + (toY - fromY) * Math.min(step, 10) / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(0L, 620L, MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void optionsChangeTheSettingsAndAreSavedWhenTheGameIsLeft() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        OptionsFragment screen = (OptionsFragment) open(activity, 11);

        boolean hats = activity.playerSettings.hatsEnabled;
        screen.hatsBox.performClick();
        // The box changes the setting at once, without any save step.
        assertEquals(!hats, activity.playerSettings.hatsEnabled);

        // The sound button mutes and sets the volume to zero, or the reverse.
        boolean sound = activity.playerSettings.soundEnabled;
        screen.soundButton.performClick();
        assertEquals(!sound, activity.playerSettings.soundEnabled);
        // Muting sets the volume to 0 and unmuting sets it to 1, so the expected value follows the
        // state before the click.
        assertEquals(sound ? 0f : 1f, activity.playerSettings.volume, 0f);

        controller.pause().stop();
        // The old value is the default, so a key that was never written reads as hats and fails
        // the check.
        assertEquals(!hats, activity.getPreferences(Context.MODE_PRIVATE).getBoolean("hatsEnabled", hats));
    }

    @Test
    public void defaultsOkPutsTheOptionsBackAsAFreshInstallHasThemAndCancelKeepsThem() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        OptionsFragment screen = (OptionsFragment) open(activity, 11);
        screen.hatsBox.performClick();
        screen.stickSizeBar.setProgress(90);
        screen.controlModesSpinner.setSelection(3);
        screen.soundButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        screen.defaultsButton.performClick();
        // The negative button keeps the changed options. Hats, on in a fresh install as checked
        // below, stays off after the earlier click.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.playerSettings.hatsEnabled);
        screen.defaultsButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.hatsBox.isChecked());
        // The fresh-install values are hats on, stick size 50, control mode 0 and volume 100.
        assertEquals(50, screen.stickSizeBar.getProgress());
        assertEquals(0, screen.controlModesSpinner.getSelectedItemPosition());
        assertEquals(100, screen.volumeBar.getProgress());

        controller.pause().stop();
        // A new activity must read back the defaults that were saved when the first one stopped.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(restarted.playerSettings.hatsEnabled && restarted.playerSettings.soundEnabled);
        assertEquals(50, restarted.playerSettings.stickSize);
        assertEquals(0, restarted.playerSettings.controlMode);
    }

    @Test
    public void theStickHasTheDefaultSizeFromAFreshStartAndTheSavedSizeAndMarginAfterARestart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The default Stick Size (50) gives a 41.7 dp stick before Options is ever opened.
        assertEquals(AppUtils.dpToPx(activity, 40f + 5f / 3f), activity.gameController.radius, 1e-3f);
        OptionsFragment screen = (OptionsFragment) open(activity, 11);
        screen.stickSizeBar.setProgress(85); // size 15: 53.3 dp
        screen.stickMarginBar.setProgress(10);
        controller.pause().stop();

        TouchControls restarted = Robolectric.buildActivity(MainActivity.class).setup().get().gameController;
        // Both expected radii fit 40 dp plus a third of a dp for each progress step above 45.
        // Progress 50 gives 5/3 and progress 85 gives 40/3.
        assertEquals(AppUtils.dpToPx(activity, 40f + 40f / 3f), restarted.radius, 1e-3f);
        // Margin progress 10 is read back as an offset of 40 after the restart.
        assertEquals(40f, restarted.offset, 0f);
    }

    @Test
    public void chatRoomWithAnEmptyNameIsRefused() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The name is kept so the test can show that a refused room leaves it unchanged.
        String before = activity.playerSettings.chatName;
        ChatSetupFragment screen = (ChatSetupFragment) open(activity, 15);

        screen.nameField.setText("");
        screen.createButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // String.valueOf turns a missing error into "null", so the match fails if no error was
        // set.
        assertEquals(activity.getString(R.string.Name_Invalid_), String.valueOf(screen.nameField.getError()));
        assertEquals(before, activity.playerSettings.chatName);
    }

    @Test
    public void aPrivateGameLoadedFromItsSlotGetsBackItsOwnRecombineBox() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.playerSettings.gameMode = GameMode.MODE_X9;
        PrivateGameSetupFragment screen = (PrivateGameSetupFragment) open(activity, 14);
        screen.allowMassBoostBox.setChecked(false);
        screen.allowRecombineBox.setChecked(true);

        // Saved into slot 1, then the box is cleared and slot 1 loaded again.
        screen.saveButton.performClick();
        // The save button offers a slot, and choosing slot 1 then idling lets the spinner's
        // listener store the game there.
        screen.saveSlotSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        screen.allowRecombineBox.setChecked(false);
        screen.loadButton.performClick();
        // Loading works the same way: the slot is chosen after the load button, and idling runs
        // the load.
        screen.loadSlotSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        // Loading slot 1 brings back both boxes as they were saved, recombine on and mass boost
        // off.
        assertTrue(screen.allowRecombineBox.isChecked());
        assertFalse(screen.allowMassBoostBox.isChecked());
    }
}
