/*
 * Three checks: the quest goal text built by k_2.a for several record types, TimedLabel keeping
 * its timestamp unless its content changes, and ComboLabel.update returning whether the combo
 * changed.
 */
package app.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;

import com.facebook.appevents.k_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.game.RecordType;
import software.torrozo.nebulous.R;

/** HUD labels redraw only when what they show changes; the daily quest goal follows its record type. */
@RunWith(RobolectricTestRunner.class)
public class HudLabelsTest {
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void questGoalTextFollowsTheRecordType() {
        // NONE yields an empty string, while the other types join a string resource with a number
        // or a mode name.
        assertEquals("", k_2.a(RecordType.NONE, res));
        assertEquals(res.getString(R.string.Dots_Eaten_) + " 125", k_2.a(RecordType.NO_MODE_LARGE, res));
        assertEquals(res.getString(R.string.WIN) + " " + res.getString(R.string.CTF), k_2.a(RecordType.CTF, res));
        assertEquals(res.getString(R.string.Score) + ": 7500 " + res.getString(R.string.FFA), k_2.a(RecordType.FFA, res));
    }

    @Test
    public void killCounterKeepsTheTimeOfTheLastChange() {
        TimedLabel label = new TimedLabel(res, 28.8f, Color.WHITE, Paint.Align.LEFT);
        label.content = new IndexHolder(0, -1, -1);
        // The first update moves the index from 0 to 3 and stamps 100; the same values at 200
        // change nothing, so the stamp stays 100.
        label.update(3, -1, 0, 100L);
        label.update(3, -1, 0, 200L);
        assertEquals(100L, label.timestamp);
        assertEquals(3, ((IndexHolder) label.content).index);
        // Changing only the second value, -1 to 5, counts as a change and takes the new time 300.
        label.update(3, 5, 0, 300L);
        assertEquals(300L, label.timestamp);
        assertEquals(5, ((IndexHolder) label.content).remaining);
    }

    @Test
    public void comboReportsOnlyChanges() {
        ComboLabel label = new ComboLabel(res);
        assertTrue(label.update((byte) 1, 2));
        assertFalse(label.update((byte) 1, 2));
        assertTrue(label.update((byte) 1, 3));
    }
}
