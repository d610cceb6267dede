/*
 * Groups stateless static helpers for the UI: number-to-name lookups, small float formulas, string
 * building on caller-owned StringBuilders, dialog display and a stats insert. The helpers share no
 * state. The builder helpers mutate the caller's builder, so text accumulates across calls in the
 * order they are made.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import app.game.BattleStats;
import app.game.GameMode;
import app.game.MathUtil;
import app.network2.AccountApi;
import app.stats.StatsDatabase;
import app.ui2.ManageCustomSkinsFragment;
import app.ui3.UiHelper;

import java.util.Objects;

import java.util.HashMap;
import java.util.Random;

import software.torrozo.nebulous.application.MainActivity;

abstract public class UiUtils {

    /**
     * Unknown types return the four-letter string "null", not a null reference.
     */
    public static String getDataTypeName(final int type) {
        switch (type) {
            case 1:
                return "USER_DATA";
            case 2:
                return "APP_DATA";
            case 3:
                return "CUSTOM_DATA";
            case 4:
                return "CUSTOM_EVENTS";
        }
        return "null";
    }

    /**
     * Maps the result of x0_2.g: 2 becomes 1, 3 becomes 2, anything else 0. mapSecondMode follows
     * the same pattern keyed on 0 and 1.
     */
    public static final int mapFirstMode(final int value) {
        switch (androidx.fragment.app.x0_2.g(value)) {
            case 2:
                return 1;
            case 3:
                return 2;
        }
        return 0;
    }

    public static final int mapSecondMode(final int value) {
        switch (androidx.fragment.app.x0_2.g(value)) {
            case 0:
                return 1;
            case 1:
                return 2;
        }
        return 0;
    }

    /**
     * Matching is exact and case-sensitive: "LEFT" gives 1 and "RIGHT" gives 2. Any other text,
     * such as "left", throws IllegalArgumentException, and null throws NullPointerException.
     */
    public static int parseNavButtonMode(String str) {
        if (str == null) {
            throw new NullPointerException("Name is null");
        }
        if (str.equals("LEFT")) {
            return 1;
        }
        if (str.equals("RIGHT")) {
            return 2;
        }
        throw new IllegalArgumentException("No enum constant software.torrozo.nebulous.control.NavButtonMode.".concat(str));
    }

    /**
     * Inverse of parseNavButtonMode. Any value other than 1 or 2 reaches throw null, which raises
     * NullPointerException.
     */
    public static String getNavButtonName(int value) {
        switch (value) {
            case 1:
                return "LEFT";
            case 2:
                return "RIGHT";
        }
        throw null;
    }

    /**
     * Codes 1 to 17 map to fixed names. Zero, negative values and anything above 17 throw
     * NullPointerException; getAppEventKey follows the same rule.
     */
    public static String getEventParamName(int value) {
        switch (value) {
            case 1:
                return "value";
            case 2:
                return "event_time";
            case 3:
                return "event_name";
            case 4:
                return "content_ids";
            case 5:
                return "contents";
            case 6:
                return "content_type";
            case 7:
                return "description";
            case 8:
                return "level";
            case 9:
                return "max_rating_value";
            case 10:
                return "num_items";
            case 11:
                return "payment_info_available";
            case 12:
                return "registration_method";
            case 13:
                return "search_string";
            case 14:
                return "success";
            case 15:
                return "order_id";
            case 16:
                return "ad_type";
            case 17:
                return "currency";
        }
        throw null;
    }

    public static String getAppEventKey(int value) {
        switch (value) {
            case 1:
                return "anon_id";
            case 2:
                return "fb_login_id";
            case 3:
                return "madid";
            case 4:
                return "page_id";
            case 5:
                return "page_scoped_user_id";
            case 6:
                return "ud";
            case 7:
                return "advertiser_tracking_enabled";
            case 8:
                return "application_tracking_enabled";
            case 9:
                return "consider_views";
            case 10:
                return "device_token";
            case 11:
                return "extInfo";
            case 12:
                return "include_dwell_data";
            case 13:
                return "include_video_data";
            case 14:
                return "install_referrer";
            case 15:
                return "installer_package";
            case 16:
                return "receipt_data";
            case 17:
                return "url_schemes";
        }
        throw null;
    }

    /**
     * Returns MathUtil.safeSqrt of base*a+b; for base 2, a 3 and b 1 that is safeSqrt(7).
     */
    public static float multiplyAddClamp(float base, float a, float b) {
        return MathUtil.safeSqrt(base * a + b);
    }

    /**
     * Evaluates left to right, dividing first: 6, 3, 4, 1 gives 6/3*4+1 = 9. Under float rules a
     * zero divisor yields infinity or NaN rather than an exception.
     */
    public static float divMulAdd(float base, float divisor, float factor, float offset) {
        return base / divisor * factor + offset;
    }

    /**
     * nextFloat lies in [0, 1), so when a*b is positive the result lies in [0, a*b).
     */
    public static float randomScaled(Random rng, float a, float b) {
        return rng.nextFloat() * a * b;
    }

    /**
     * Hands the view at idA to the fragment's bindSlot with idB, then returns the separate view at
     * fallbackView.
     */
    public static View bindViewPair(View root, int idA, ManageCustomSkinsFragment fragment, int idB, int fallbackView) {
        fragment.bindSlot(root.findViewById(idA), idB);
        return root.findViewById(fallbackView);
    }

    /**
     * The suffix sits between the two numbers, not at the end: ("x", 1, 2, "-") gives "x1-2".
     */
    public static String concatWithNumbers(String prefix, int a, int b, String suffix) {
        return new StringBuilder(prefix).append(a).append(suffix).append(b).toString();
    }

    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    public static String joinFourStrings(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    public static String joinStrings4(String a, String b, String c, String d) {
        return new StringBuilder(a).append(b).append(c).append(d).toString();
    }

    /**
     * Returns the builder's whole contents, so any earlier text stays in front of the resource
     * string.
     */
    public static String appendResString(MainActivity activity, int resId, StringBuilder builder) {
        builder.append(activity.getString(resId));
        return builder.toString();
    }

    public static String appendResStringPair(MainActivity activity, int idA, StringBuilder builder, String separator, int idB) {
        builder.append(activity.getString(idA));
        builder.append(separator);
        builder.append(activity.getString(idB));
        return builder.toString();
    }

    public static String appendLocalizedName(MainActivity activity, GameMode mode, StringBuilder builder) {
        builder.append(UiHelper.describeGameModeShort(mode, activity.getResources()));
        return builder.toString();
    }

    /**
     * Calling getClass makes a null api throw NullPointerException; otherwise a new empty map is
     * returned.
     */
    public static HashMap newEmptyMap(AccountApi api) {
        api.getClass();
        return new HashMap();
    }

    public static void runDatabaseUpdate(SQLiteDatabase db, GameMode mode) {
        StatsDatabase.insertStats(db, mode, new BattleStats());
    }

    public static void appendSimpleName(Class cls, StringBuilder builder, String suffix) {
        builder.append(cls.getSimpleName());
        builder.append(suffix);
    }

    public static String concat2(String a, String b) {
        return a + b;
    }

    /**
     * Shows the builder's full text with the number appended, and the builder keeps that number
     * afterward.
     */
    public static void appendNumberToView(StringBuilder builder, int number, TextView view) {
        builder.append(number);
        view.setText(builder.toString());
    }

    /**
     * Adds the negative button and shows the dialog at once; PlayerActionClickListener passes a
     * null listener here.
     */
    public static void showNegativeDialog(MainActivity activity, int resId, AlertDialog.Builder builder, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(activity.getString(resId), listener).show();
    }

    /**
     * Unlike appendResString, this returns nothing, and callers read the builder themselves.
     */
    public static void appendStringResWithSuffix(MainActivity activity, int resId, StringBuilder builder, String suffix) {
        builder.append(activity.getString(resId));
        builder.append(suffix);
    }

    /**
     * A SQLException with a null message throws NullPointerException instead of returning false.
     * The match is a case-sensitive substring test.
     */
    public static boolean messageContains(SQLException e, String query) {
        return Objects.requireNonNull(e.getMessage()).contains(query);
    }
}
