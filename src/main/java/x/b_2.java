package x;

import android.content.res.Resources;

import app.game.GameMode;
import app.ui3.UiHelper;

/**
 * App string helpers that the shrinker moved into this package.
 */
public final class b_2 {

    /**
     * Appends the string resource to the builder and returns the whole text.
     */
    public static String c(Resources res, int stringId, StringBuilder builder) {
        builder.append(res.getString(stringId));
        return builder.toString();
    }

    /**
     * Appends the game mode's name to the builder and returns the whole text.
     */
    public static String d(GameMode mode, Resources res, StringBuilder builder) {
        builder.append(UiHelper.describeGameMode(mode, res));
        return builder.toString();
    }

    /**
     * Appends middle and end to the builder and returns the whole text.
     */
    public static String f(StringBuilder builder, String middle, String end) {
        builder.append(middle);
        builder.append(end);
        return builder.toString();
    }
}
