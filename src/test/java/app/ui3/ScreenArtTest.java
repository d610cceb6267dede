/*
 * Starts MainActivity under Robolectric with native graphics and checks the screens' art and
 * layout. Each font code must give a typeface other than the default, skin tiles must load
 * distinct bitmaps, and a selected tab must get its own background colour. At 800x480 dp, several
 * screens must label their controls and keep them inside the window. Every screen is reached by
 * sending its command byte through sendCommand and then idling the main looper.
 */
package app.ui3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.game.Kind;
import app.ui2.AvatarFragment;
import app.ui2.PlayerListFragment;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/** The placeholder art and fonts as the screens load them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenArtTest {

    /**
     * Builds and sets up the activity, sends the screen code with a zero second byte, and idles
     * the main looper so the fragment transaction has run before the caller reads the container.
     */
    private static MainActivity open(int screen) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.sendCommand((byte) screen, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void everyFontCodeLoadsItsFont() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Codes run from 1 through the length of AppUtils.fontIds inclusive, and fromCode turns
        // each one into a Kind.
        for (int code = 1; code <= AppUtils.fontIds.length; code++) {
            // getTypeface falls back to the default typeface when a font fails to load
            Typeface font = UiHelper.getTypeface(Kind.fromCode((byte) code), activity);
            assertNotNull("font " + code, font);
            // assertNotSame compares identity, so a font that fell back to Typeface.DEFAULT fails
            // here even though it is non-null.
            assertNotSame("font " + code, Typeface.DEFAULT, font);
        }
    }

    @Test
    public void skinGridShowsDistinctTiles() throws Exception {
        MainActivity activity = open(16);
        AvatarFragment screen = (AvatarFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        screen.standardButton.performClick();
        GridView grid = screen.avatarGrid;
        // Passing a null convertView makes the adapter build a fresh cell for each of the first
        // two positions.
        View first = screen.skinAdapter.getView(0, null, grid);
        View second = screen.skinAdapter.getView(1, null, grid);
        Bitmap a = null, b = null;
        // Polls for at most 600 rounds of 20 ms, about 12 s. Each round sleeps, then idles the
        // main looper so that work posted to it from other threads is delivered. The loop ends
        // once both cells hold a bitmap.
        for (int i = 0; i < 600 && (a == null || b == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            a = tile(first);
            b = tile(second);
        }
        assertNotNull(a);
        assertNotNull(b);
        // Centre pixels are compared because neighbouring skins are told apart by colour.
        assertNotEquals(a.getPixel(a.getWidth() / 2, a.getHeight() / 2), b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
    }

    private static Bitmap tile(View cell) {
        Object drawable = ((ImageView) cell.findViewById(R.id.ivAvatar)).getDrawable();
        // Returns null until the ImageView holds a BitmapDrawable, which keeps the polling loop
        // going.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    @Test
    public void selectedTabLooksDifferent() {
        MainActivity activity = open(19);
        PlayerListFragment screen = (PlayerListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // An idle follows the click so that any background change it posts has been applied before
        // the colours are read.
        screen.bFriends.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int selected = ((GradientDrawable) screen.bFriends.getBackground()).getColor().getDefaultColor();
        int other = ((GradientDrawable) screen.bPlayers.getBackground()).getColor().getDefaultColor();
        assertNotEquals(selected, other);
    }

    /** At 800x480 dp: image buttons carry their word, shown/hidden boxes hold their views, lists keep a height, spinners and values a label. */
    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public void screensSayWhatTheirControlsDoAndReachThem() {
        MainActivity activity = open(1);
        for (int id : new int[] {R.id.bConnect, R.id.bFindGroup, R.id.bSinglePlayer, R.id.ibShop, R.id.ibAccount, R.id.ibInfo, R.id.ibTaco, R.id.ibDiscord, R.id.ibFB})
            assertTrue(activity.getResources().getResourceEntryName(id), activity.findViewById(id).getContentDescription().length() > 0);

        activity.sendCommand((byte) 12, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup signIn = activity.findViewById(R.id.llSignInBoxes);
        ViewGroup signOut = activity.findViewById(R.id.llSignOutBoxes);
        // isShown also requires every ancestor to be visible, so the sign-in box passes only if it
        // and its parents are visible; in this fresh activity the sign-out button must not be
        // shown.
        assertTrue(signIn.findViewById(R.id.gPlusSignIn) != null && signIn.isShown());
        assertTrue(signOut.findViewById(R.id.bSignOut) != null && signOut.findViewById(R.id.bDeleteAccount) != null);
        assertFalse(activity.findViewById(R.id.bSignOut).isShown());

        activity.sendCommand((byte) 4, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Under the mdpi qualifier the density is 1.0, so 150 * dp is 150 pixels.
        float dp = activity.getResources().getDisplayMetrics().density;
        assertTrue(activity.findViewById(R.id.lvLobbies).getHeight() >= 150 * dp);
        int windowHeight = activity.getWindow().getDecorView().getHeight();
        for (int id : new int[] {R.id.bFilter, R.id.bTourney, R.id.bBattleRoyale, R.id.bCreate}) {
            int[] at = new int[2];
            activity.findViewById(id).getLocationInWindow(at);
            // A control's bottom edge, its window y plus its height, must not fall below the decor
            // view's height, which keeps the control inside the window.
            assertTrue(activity.getResources().getResourceEntryName(id), at[1] + activity.findViewById(id).getHeight() <= windowHeight);
        }

        activity.sendCommand((byte) 55, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.lvMatches).getHeight() >= 150 * dp);
        int[] next = new int[2];
        activity.findViewById(R.id.ibNext).getLocationInWindow(next);
        assertTrue(next[1] + activity.findViewById(R.id.ibNext).getHeight() <= windowHeight);

        activity.sendCommand((byte) 17, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[] {R.id.tvDots, R.id.tvBlobLost, R.id.tvTBHCollisions, R.id.tvNotes}) {
            // The label is taken to be the first child of the row that holds the value view.
            ViewGroup row = (ViewGroup) activity.findViewById(id).getParent();
            assertTrue(activity.getResources().getResourceEntryName(id), ((TextView) row.getChildAt(0)).getText().length() > 0);
        }

        activity.sendCommand((byte) 46, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[] {R.id.sGameModes, R.id.sGameSize, R.id.sMaxPlayerCount, R.id.sMinPlayerCount, R.id.sMayhem, R.id.sSplitPreference}) {
            ViewGroup row = (ViewGroup) activity.findViewById(id).getParent();
            // The instanceof check comes before the cast, so a row that starts with another kind
            // of view fails the assertion instead of throwing.
            assertTrue(activity.getResources().getResourceEntryName(id), row.getChildAt(0) instanceof TextView && ((TextView) row.getChildAt(0)).getText().length() > 0);
        }
    }
}
