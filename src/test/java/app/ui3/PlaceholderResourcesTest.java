/*
 * Loads the app's resources under Robolectric's native graphics mode and checks three things.
 * Every PNG in res/drawable must decode with an opaque, darkish centre pixel. Tab and button
 * backgrounds must differ by state. Format strings must take their arguments, and arrays must have
 * the expected lengths.
 */
package app.ui3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import software.torrozo.nebulous.R;

/** The art decodes as the loaders decode it, tabs and buttons show their states, strings take their arguments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceholderResourcesTest {

    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void everyImageDecodesToADarkishShape() throws IllegalAccessException {
        TypedValue value = new TypedValue();
        int decoded = 0;
        for (Field field : R.drawable.class.getFields()) {
            int id = field.getInt(null);
            // With resolveRefs set, value.string holds the resolved file path, which the filter
            // below matches against the res/drawable PNG pattern.
            res.getValue(id, value, true);
            // only the game's own images; the libraries bring theirs in other folders
            if (value.string == null || !value.string.toString().matches("res/drawable/\\w+\\.png"))
                continue;
            Bitmap bitmap = BitmapFactory.decodeResource(res, id);
            assertNotNull(field.getName(), bitmap);
            // Only the centre pixel is sampled, so art with a transparent or light border still
            // passes.
            int centre = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            assertEquals(field.getName(), 255, Color.alpha(centre));
            // light labels stay readable on the tile
            assertTrue(field.getName(), Color.red(centre) + Color.green(centre) + Color.blue(centre) < 3 * 200);
            decoded++;
        }
        // Requiring more than 1000 decoded images keeps the test from passing when the path filter
        // skips everything.
        assertTrue(decoded > 1000);
        // neighbouring skins are told apart by colour
        assertNotEquals(BitmapFactory.decodeResource(res, R.drawable.pet_0).getPixel(32, 32),
                BitmapFactory.decodeResource(res, R.drawable.pet_1).getPixel(32, 32));
    }

    @Test
    public void selectedTabAndPressedButtonLookDifferent() {
        GradientDrawable selected = (GradientDrawable) res.getDrawable(R.drawable.menu_background_selected, null);
        GradientDrawable unselected = (GradientDrawable) res.getDrawable(R.drawable.menu_background_unselected, null);
        assertNotEquals(selected.getColor().getDefaultColor(), unselected.getColor().getDefaultColor());

        StateListDrawable button = (StateListDrawable) res.getDrawable(R.drawable.button_menu, null);
        // Setting the pressed state and then an empty state makes getCurrent return the child
        // drawable for each state, and their default fill colours are compared.
        button.setState(new int[] { android.R.attr.state_pressed });
        int pressed = ((GradientDrawable) button.getCurrent()).getColor().getDefaultColor();
        button.setState(new int[0]);
        int normal = ((GradientDrawable) button.getCurrent()).getColor().getDefaultColor();
        assertNotEquals(pressed, normal);
    }

    @Test
    public void formattedStringsTakeTheirArguments() {
        assertEquals("Cannot block more than 1000 accounts.", res.getString(R.string.Cannot_block_more_than_x_accounts_, 1000));
        String halo = res.getString(R.string.To_use_this_halo_you_must_be_at_least_level_s_and_unlock_s_achievements, "50", "1,200");
        // Only the presence of both arguments is checked, so the wording around them may change.
        assertTrue(halo, halo.contains("50") && halo.contains("1,200"));
        assertEquals(5, res.getStringArray(R.array.sizes).length);
        assertEquals(4, res.getStringArray(R.array.clan_war_sizes).length);
    }
}
