/*
 * Opens the skin screen by sending its command to MainActivity and draining the looper, then works
 * the fragment's buttons and grid directly. The hat test checks the category that the adapter
 * switches to and the number of cells. The skin test makes the first standard item free, clicks
 * its cell and checks the player's settings.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.game.ShopItem;
import app.game.TileType;
import app.network2.ItemCategory;
import app.ui.AvatarGridAdapter;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * The skin screen (16): a category button fills the grid with that category, and a click on a free
 * skin makes it the player's skin.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarScreenTest {

    private static AvatarFragment open(MainActivity activity) {
        activity.sendCommand((byte) 16, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (AvatarFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void hatButtonShowsEveryHatAndTheEmptyHat() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AvatarFragment screen = open(activity);

        screen.hatButton.performClick();

        assertSame(ItemCategory.armor, AvatarGridAdapter.currentCategory);
        // There is one cell per TileType value plus one more for the empty hat. With 10 values,
        // for example, the adapter reports 11.
        assertEquals(TileType.VALUES.length + 1, screen.skinAdapter.getCount());
    }

    @Test
    public void clickOnAFreeStandardSkinMakesItThePlayersSkin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AvatarFragment screen = open(activity);
        screen.standardButton.performClick();
        ShopItem skin = ItemCategory.weapons.items.get(0);
        // A price of -1 makes this item the free skin that the class comment describes, so the
        // click is expected to set it directly.
        skin.price = -1;

        // With a null view at position 0, this calls the grid's item-click listener for the first
        // cell, the skin just made free.
        screen.avatarGrid.performItemClick(null, 0, 0);

        // The check is by identity: the very ShopItem taken from the category must end up in
        // gameSettings.baseMode.
        assertSame(skin, activity.playerSettings.gameSettings.baseMode);
    }
}
