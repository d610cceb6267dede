/*
 * Each test opens screen 16, switches the grid to one tab, changes the price fields of a few
 * shared items, builds cells through the adapter and waits for their pictures to bind before
 * checking them. Every changed static field is put back in a finally block, so later tests in the
 * same JVM see the values they expect.
 */
package app.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.game.ShopItem;
import app.game.TileType;
import app.network2.ItemCategory;
import app.ui2.AvatarFragment;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * The skin and hat grids of the skin screen (16): each cell loads its item's picture off the UI thread
 * and AvatarBindTask (kind 1 for skins, 4 for hats) binds it with the cell's lock and price.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarGridBindTest {

    @Test
    public void hatCellsShowTheirOwnPictureLockAndPrice() throws Exception {
        // setup() takes the activity through creation to a visible, resumed state before any
        // command is sent.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.sendCommand((byte) 16, (byte) 0);
        // Idling the main looper runs the work the command posted, so the fragment container holds
        // the screen by the next line.
        shadowOf(Looper.getMainLooper()).idle();
        AvatarFragment screen = (AvatarFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // After the hat tab is chosen, the same skinAdapter serves hats, which is why the cells
        // below still come from it.
        screen.hatButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<?> hats = ItemCategory.armor.bodyItems;
        // Both items must be in the hat list; their positions are looked up rather than fixed, so
        // list order does not matter.
        int priced = hats.indexOf(TileType.VALUES[0]);
        int free = hats.indexOf(TileType.NONE);
        // Flags of 250 on this hat are what the cell later shows as its price; -2 is put back
        // afterwards.
        TileType.VALUES[0].flags = 250;
        try {
            List<View> cells = new ArrayList<>();
            // Passing null as the recycled view makes every cell a new view, so no two positions
            // share one.
            for (int position = 0; position < 4; position++)
                cells.add(screen.skinAdapter.getView(position, null, screen.avatarGrid));
            cells.add(screen.skinAdapter.getView(priced, null, screen.avatarGrid));
            cells.add(screen.skinAdapter.getView(free, null, screen.avatarGrid));
            // the loads run one by one on the adapter's executor and post the binding to the UI thread
            screen.skinAdapter.singleExecutor.submit(() -> { }).get();
            // The background loads posted their bindings to the main looper; only idling it lets
            // AvatarBindTask set the pictures, lock and price.
            shadowOf(Looper.getMainLooper()).idle();

            List<Bitmap> pictures = new ArrayList<>();
            // Each picture is compared with every earlier one, so any two equal pictures among the
            // first four cells fail the test.
            for (View cell : cells.subList(0, 4)) {
                Bitmap picture = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.ivAvatar)).getDrawable()).getBitmap();
                for (Bitmap other : pictures)
                    assertFalse(picture.sameAs(other));
                pictures.add(picture);
            }
            View pricedCell = cells.get(4);
            assertEquals(View.VISIBLE, pricedCell.findViewById(R.id.llCoinCost).getVisibility());
            assertEquals("250", ((TextView) pricedCell.findViewById(R.id.tvCoinCost)).getText().toString());
            // A colour filter on the picture is how the cell shows the hat as not usable yet.
            assertNotNull(((ImageView) pricedCell.findViewById(R.id.ivAvatar)).getColorFilter());
            assertEquals(View.GONE, pricedCell.findViewById(R.id.ivAchievementLockedOverlay).getVisibility());
            // the empty hat always passes, and its flags of -1 hide the price
            View freeCell = cells.get(5);
            assertNull(((ImageView) freeCell.findViewById(R.id.ivAvatar)).getColorFilter());
            assertEquals(View.GONE, freeCell.findViewById(R.id.llCoinCost).getVisibility());
        } finally {
            TileType.VALUES[0].flags = -2;
        }
    }

    @Test
    public void skinCellsShowTheirOwnPictureWithPriceOrRequirement() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.sendCommand((byte) 16, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        AvatarFragment screen = (AvatarFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The checks below take cell i to show item i of the weapons list on this tab.
        screen.standardButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShopItem free = ItemCategory.weapons.items.get(0);
        ShopItem priced = ItemCategory.weapons.items.get(1);
        ShopItem levelLocked = ItemCategory.weapons.items.get(2);
        // prices are shared by every start in the JVM: an earlier test's server may have priced the first skin
        int freeWas = free.price, pricedWas = priced.price, levelLockedPriceWas = levelLocked.price;
        // -1 stands for no price here, so the first and third skins differ only in the required
        // level of 50.
        free.price = -1;
        priced.price = 1250;
        levelLocked.price = -1;
        levelLocked.requiredLevel = 50;
        try {
            List<View> cells = new ArrayList<>();
            for (int position = 0; position < 4; position++)
                cells.add(screen.skinAdapter.getView(position, null, screen.avatarGrid));
            screen.skinAdapter.singleExecutor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();

            List<Bitmap> pictures = new ArrayList<>();
            for (View cell : cells) {
                Bitmap picture = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.ivAvatar)).getDrawable()).getBitmap();
                for (Bitmap other : pictures)
                    assertFalse(picture.sameAs(other));
                pictures.add(picture);
            }
            // a skin on sale, not owned: dimmed, with its price
            View pricedCell = cells.get(1);
            assertNotNull(((ImageView) pricedCell.findViewById(R.id.ivAvatar)).getColorFilter());
            assertEquals(View.VISIBLE, pricedCell.findViewById(R.id.llCoinCost).getVisibility());
            // The expected text carries a grouping comma, so the price is formatted rather than
            // printed as a bare number.
            assertEquals("1,250", ((TextView) pricedCell.findViewById(R.id.tvCoinCost)).getText().toString());
            // a skin unlocked by level: dimmed, showing the level it needs and no price
            View levelCell = cells.get(2);
            assertNotNull(((ImageView) levelCell.findViewById(R.id.ivAvatar)).getColorFilter());
            assertEquals(View.VISIBLE, levelCell.findViewById(R.id.tvRequirementNumber).getVisibility());
            assertEquals("50", ((TextView) levelCell.findViewById(R.id.tvRequirementNumber)).getText().toString());
            assertEquals(View.GONE, levelCell.findViewById(R.id.llCoinCost).getVisibility());
            // a skin with no price or requirement is usable
            assertNull(((ImageView) cells.get(0).findViewById(R.id.ivAvatar)).getColorFilter());
        } finally {
            free.price = freeWas;
            priced.price = pricedWas;
            levelLocked.price = levelLockedPriceWas;
            // requiredLevel is reset to -1 rather than to a saved value, so the test takes -1 as
            // its starting value.
            levelLocked.requiredLevel = -1;
        }
    }
}
