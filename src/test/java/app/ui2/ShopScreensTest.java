/*
 * Drives shop-related screens of MainActivity under Robolectric. Each test builds the activity and
 * opens a screen by sending a command byte. It then hands that screen data or input directly and
 * checks the fragment's public views. A screen is reached through the fragment that sendCommand
 * puts in R.id.fragment_container, so each step that posts work to the main looper is followed by
 * idling it. Static fields such as BlobColorFragment.colorMode and selectedColor outlive a single
 * test, so a test sets what it reads.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import app.game.SaveEntry;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {

    /**
     * Runs the tasks queued on the paused main looper; without it, fragment transactions and
     * posted clicks would not yet have taken effect when a test reads the container.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends the screen byte with a zero second byte, lets the transaction run and returns the
     * fragment now filling the container. Callers cast the result, so a wrong screen number fails
     * as a ClassCastException rather than as an assertion.
     */
    private static Fragment open(MainActivity activity, int screen) {
        activity.sendCommand((byte) screen, (byte) 0);
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void shopFrontOpensThePlasmaShop() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.playerSettings.account = "ticket";
        ShopFragment shop = (ShopFragment) open(activity, 26);

        // The click only schedules the switch; the idle after it commits the fragment transaction
        // before the container is checked.
        shop.buyCoinsButton.performClick();
        idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BuyCoinsFragment);
    }

    @Test
    public void moneyPurchaseEndsUnpaid() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BuyCoinsFragment coins = (BuyCoinsFragment) open(activity, 27);

        // Play Billing (its stand-in) lists no product and refuses the purchase flow.
        activity.analyticsHelper.launchPurchaseFlow(-1, "plasma_tier_1");
        // Idling lets any callback of the refused flow run before lastPurchase is read.
        idle();

        assertNull(activity.analyticsHelper.lastPurchase);
        // No tier got a price, so every tier shows "---" and cannot be bought.
        View row = coins.plasmaAdapter.getView(0, null, new FrameLayout(activity));
        // The row is built by getView with no recycled view and a throwaway FrameLayout parent, so
        // it reflects only the adapter's current data for tier 0.
        assertEquals("---", ((TextView) row.findViewById(R.id.tvPrice)).getText().toString());
        assertFalse(((Button) row.findViewById(R.id.bPlasma)).isEnabled());
        // The status text stays hidden: the refused purchase puts no message in it.
        assertEquals(View.GONE, coins.statusText.getVisibility());
    }

    @Test
    public void plasmaPurchaseWithTooLittlePlasmaIsRefused() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BuyAutoclickFragment screen = (BuyAutoclickFragment) open(activity, 57);
        // The price list is passed straight to onList instead of arriving from a request. It has
        // one entry named AUTO_1HR whose level, 500, is more than the 100 plasma set below, so
        // buying it must be refused.
        SaveEntry price = new SaveEntry();
        price.name = "AUTO_1HR";
        price.level = 500;
        ArrayList<SaveEntry> prices = new ArrayList<>();
        prices.add(price);
        screen.onList(prices);
        activity.accountPlasma.set(100);

        screen.auto1Button.performClick();
        idle();

        // The refusal is a platform AlertDialog, so the shadow's latest dialog is the one this
        // click raised.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.Not_enough_plasma_), shadowOf(dialog).getTitle().toString());
        Button getPlasma = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.GET_PLASMA), getPlasma.getText().toString());
        // The positive button leads to BuyCoinsFragment, the same screen that command 27 opens in
        // the test above.
        getPlasma.performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BuyCoinsFragment);
    }

    @Test
    public void pickingOnTheColourWheelColoursTheBlob() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // colorMode is static and keeps its value between tests in the same process, so it is set
        // before the screen reads it.
        BlobColorFragment.colorMode = 0;
        BlobColorFragment screen = (BlobColorFragment) open(activity, 64);
        // The picker is enabled and given a 200 by 200 frame by hand because no layout pass has
        // sized it; the touch at (190, 100) then falls inside it, near the right edge and halfway
        // down.
        screen.colorPicker.setEnabled(true);
        screen.colorPicker.layout(0, 0, 200, 200);

        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP with no DOWN before it is enough to pick a colour, and the pick is left
        // in the static selectedColor.
        screen.colorPicker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 190, 100, 0));

        assertEquals(BlobColorFragment.selectedColor, screen.foregroundCircle.mPaint.getColor());
        // The same colour, passed through NameValidator.encodeColor, is also stored in
        // gameSettings.limit.
        assertEquals(activity.playerSettings.gameSettings.limit, app.game.NameValidator.encodeColor(BlobColorFragment.selectedColor));
        assertTrue(screen.enabledCheck.isChecked());
    }

    @Test
    public void pickedImageShowsInThePreview() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CustomSkinFragment screen = (CustomSkinFragment) open(activity, 37);
        // A 40 by 20 bitmap is encoded as a PNG at quality 100 and registered with the shadow
        // content resolver under the URI, so opening that URI yields these bytes.
        Bitmap picked = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picked.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://gallery/skin.png");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        // What the image picker hands back to the screen's launcher.
        new ImagePickResultCallback(screen, 0).onActivityResult(new ActivityResult(Activity.RESULT_OK, new Intent().setData(uri)));

        // Width 40 and height 20 in the preview show that the picked image was decoded at its own
        // size.
        Bitmap shown = ((BitmapDrawable) screen.skinImage.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(20, shown.getHeight());
        assertTrue(screen.enableCheckBox.isChecked());
    }

    @Test
    public void wheelShowsTheRewardAndTheSpinsLeft() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WheelFragment wheel = (WheelFragment) open(activity, 58);

        // The GetSpinInfo reply while the wheel stands.
        JSONObject reply = new JSONObject().put("SpinType", "PLASMA").put("SpinData", 100)
                .put("NextSpinRemainingMs", 60000L).put("SpinsRemaining", 2);
        // The reply is handed straight to a MultiCallback built on the wheel with 24 and a null
        // first argument, instead of travelling over the network.
        new MultiCallback(wheel, 24).onResponse(null, reply);
        // One tick, run by hand at the current time, lets the wheel refresh its views from the
        // reply; idling then flushes whatever the tick posted.
        new tasks.WheelTickRunnable(wheel, System.currentTimeMillis()).run();
        idle();

        // The label joins the Reward string, a colon, a space and the SpinData value 100.
        assertEquals(activity.getString(R.string.Reward) + ": 100", wheel.rewardText.getText().toString());
        assertEquals(View.VISIBLE, wheel.rewardLayout.getVisibility());
        assertEquals("2", wheel.tvSpinsRemaining.getText().toString());
        assertTrue(wheel.bSpin.isEnabled());
    }
}
