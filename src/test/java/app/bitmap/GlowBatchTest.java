package app.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A player's badge label is drawn into one reused Bitmap sized for its text size. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlowBatchTest {

    @Test
    public void badgeIsDrawnIntoOneBitmapSizedForItsKind() {
        GlowBatch cellBadge = new GlowBatch(RuntimeEnvironment.getApplication().getResources(), 0);
        Bitmap bitmap = cellBadge.decode(new LabelRequest(0xFF00FF00, "CLAN"));
        // Kind 0 draws at text size 48: the bitmap is 512 wide and 1.25 text sizes high.
        assertEquals(512, bitmap.getWidth());
        assertEquals(60, bitmap.getHeight());
        assertSame(bitmap, cellBadge.decode(new LabelRequest(0xFFFF0000, "TEAM")));
        // No text, no texture.
        assertNull(cellBadge.decode(new LabelRequest(0xFF00FF00, "")));

        GlowBatch hudBadge = new GlowBatch(RuntimeEnvironment.getApplication().getResources(), 1);
        assertEquals(36, hudBadge.decode(new LabelRequest(0xFF00FF00, "CLAN")).getHeight());
    }
}
