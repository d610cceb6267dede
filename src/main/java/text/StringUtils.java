package text;

import java.util.HashMap;

/**
 * Shared string and request-parameter helpers.
 */
public final class StringUtils {

    /**
     * Starts a builder with first followed by second, for the caller to append more.
     */
    public static StringBuilder concat(String first, String second) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        return builder;
    }

    /**
     * Puts two integer request parameters under their keys.
     */
    public static void putIntPair(int firstValue, HashMap params, String firstKey, int secondValue, String secondKey) {
        params.put(firstKey, Integer.valueOf(firstValue));
        params.put(secondKey, Integer.valueOf(secondValue));
    }
}
