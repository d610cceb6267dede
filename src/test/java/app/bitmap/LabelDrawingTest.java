/*
 * Covers the one-pixel SolidColorBitmap, LabelRenderer reusing a single bitmap for every text it
 * draws and returning null for a null request, and a count label that replaces its state only when
 * the count differs.
 */
package app.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Labels and solid textures are drawn into Bitmaps before the GL thread uploads them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabelDrawingTest {

    @Test
    public void solidColorIsOnePixelOfThatColor() {
        // The solid texture needs no request, so null is passed.
        Bitmap bitmap = new SolidColorBitmap(0xFF3366CC).decode(null);
        assertEquals(1, bitmap.getWidth());
        assertEquals(1, bitmap.getHeight());
        assertEquals(0xFF3366CC, bitmap.getPixel(0, 0));
    }

    @Test
    public void textLabelDrawsItsTextAndReusesItsBitmap() {
        LabelRenderer label = new LabelRenderer(RuntimeEnvironment.getApplication().getResources(), 10);
        Bitmap first = label.decode(new StringValue("Blob"));
        assertNotNull(first);
        assertEquals(256, first.getWidth());
        // Every later call erases and redraws the same bitmap.
        assertSame(first, label.decode(new StringValue("")));
        // A transparent pixel at 128, 32 after the empty string shows the earlier text was cleared
        // before redrawing.
        assertEquals(0, Color.alpha(first.getPixel(128, 32)));
        // A null request yields no bitmap at all.
        assertNull(label.decode(null));
    }

    @Test
    public void countLabelRedrawsOnlyOnChange() {
        LabelRenderer label = new LabelRenderer(RuntimeEnvironment.getApplication().getResources(), 24f, Color.WHITE,
                Paint.Align.LEFT, 2);
        CountState initial = new CountState(0);
        label.state = initial;
        // Setting the count it already holds keeps the same state object, while 7 installs a new
        // state carrying 7.
        label.setCount(0);
        assertSame(initial, label.state);
        label.setCount(7);
        assertEquals(7, ((CountState) label.state).count);
    }
}
