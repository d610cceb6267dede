package util;

import android.view.View;

/**
 * View helpers of the menu screens.
 */
public final class ViewUtils {

    /**
     * Whether view is one of the given views (the same object, not an equal one).
     */
    public static boolean containsView(View[] views, View view) {
        for (View candidate : views) {
            if (candidate == view)
                return true;
        }
        return false;
    }
}
