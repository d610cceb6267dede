package h1;

/**
 * App string helper that the shrinker moved into this package.
 */
public final class a_2 {

    /**
     * Starts a builder with first followed by second.
     */
    public static StringBuilder n(String first, String second) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        return builder;
    }
}
