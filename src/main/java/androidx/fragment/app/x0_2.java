package androidx.fragment.app;

/**
 * Helpers for enums kept as plain ints: the values are 1..n, so 0 means "no value".
 */
public final class x0_2 {

    /** The ordinal of an int-enum value: value 1 has ordinal 0. Throws for 0, which names no value. */
    public static int g(int value) {
        if (value == 0) {
            throw new IllegalArgumentException("no value");
        }
        return value - 1;
    }

    /** All values of an int-enum with n values: {1, 2, ..., n}. */
    public static int[] j(int n) {
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
