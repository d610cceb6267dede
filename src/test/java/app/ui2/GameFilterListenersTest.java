/*
 * Exercises the lobby filter screen by calling SettingsSpinnerListener and RuleFileLoader directly
 * rather than through widget events, then reads the filters back from MainActivity. In these tests
 * the listener's second argument chooses the filter it writes: 6 for mayhem, 8 for allow click, 3
 * for list count, 4 for minimum players and 1 for the mode. restoreFilterSelections must turn each
 * stored value back into the same spinner position. The hidden-only test reopens the screen, so
 * the checkbox state has to come from the activity.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.game.GameMode;
import app.net.dispatch.RuleFileLoader;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * The lobby filter screen (46): what a spinner pick stores is what the screen shows again, and a
 * mode picked in the mode list becomes the filter.
 */
@RunWith(RobolectricTestRunner.class)
public class GameFilterListenersTest {

    private static GameFilterFragment open(MainActivity activity) {
        activity.sendCommand((byte) 46, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (GameFilterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void mayhemPickIsStoredAndShownAgain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameFilterFragment screen = open(activity);

        // The mayhem spinner lists "any, no, yes": position 2 means mayhem only.
        new SettingsSpinnerListener(screen, 6).onItemSelected(screen.mayhemSpinner, null, 2, 2);
        // The pick is stored as a boxed Boolean.TRUE, so assertEquals compares it with the wrapper
        // value.
        assertEquals(Boolean.TRUE, activity.mayhemFilter);

        // restoreFilterSelections maps the stored TRUE back to position 2, the reverse of what the
        // listener did.
        screen.restoreFilterSelections();
        assertEquals(2, screen.mayhemSpinner.getSelectedItemPosition());
    }

    @Test
    public void allowClickAndListCountPicksAreShownAgain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameFilterFragment screen = open(activity);

        // "any, yes, no": position 1 means click allowed. The list count starts at 5.
        new SettingsSpinnerListener(screen, 8).onItemSelected(screen.allowClickSpinner, null, 1, 1);
        new SettingsSpinnerListener(screen, 3).onItemSelected(screen.listCountSpinner, null, 7, 7);
        assertEquals(Boolean.TRUE, activity.allowClickFilter);
        // Position 7 gives 12, which fits a list counting up by one from 5 at position 0: 5 + 7 =
        // 12.
        assertEquals(12, activity.listCountFilter);

        screen.restoreFilterSelections();
        assertEquals(1, screen.allowClickSpinner.getSelectedItemPosition());
        assertEquals(7, screen.listCountSpinner.getSelectedItemPosition());
    }

    @Test
    public void firstEntryClearsTheFilter() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameFilterFragment screen = open(activity);
        activity.minPlayersFilter = 3;

        // Position 0 is the "any" entry and clears the filter, so the stored 3 becomes null.
        new SettingsSpinnerListener(screen, 4).onItemSelected(screen.minPlayersSpinner, null, 0, 0);

        assertNull(activity.minPlayersFilter);
    }

    @Test
    public void modePickedInTheListBecomesTheFilterAndCancelKeepsIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameFilterFragment screen = open(activity);
        GameMode mode = GameMode.values[GameMode.values.length - 1];
        // The loader passes each mode it receives on to a listener that writes the mode filter.
        RuleFileLoader picker = new RuleFileLoader(new SettingsSpinnerListener(screen, 1), 27);

        picker.onPacketReceived(mode);
        // A second callback with null must not undo the earlier pick; the test name calls this a
        // cancel.
        picker.onPacketReceived(null);

        // The picked mode is stored in pendingView, and the spinner moves to the position whose
        // item is that same object.
        assertSame(mode, activity.pendingView);
        assertSame(mode, screen.modeAdapter.getTypedItem(screen.gameModesSpinner.getSelectedItemPosition()));
    }

    @Test
    public void hiddenOnlyBoxShowsTheStoredFilterAndResetClearsBoth() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.gameServer.longIdleTimeout = true;
        GameFilterFragment screen = open(activity);

        screen.hiddenOnlyCheck.performClick();
        assertTrue(activity.filterEnabled);
        // Opened again, the screen shows the filter as stored.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen variable now holds a newly opened fragment, so the tick checked next can only
        // come from the stored filterEnabled.
        screen = open(activity);
        assertTrue(screen.hiddenOnlyCheck.isChecked());

        // Reset must clear both the checkbox and the stored flag.
        screen.resetButton.performClick();
        assertFalse(screen.hiddenOnlyCheck.isChecked());
        assertFalse(activity.filterEnabled);
    }
}
