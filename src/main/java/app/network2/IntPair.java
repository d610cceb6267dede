/*
 * Immutable pair of ints with value equality, a matching hash and a labelled string form.
 */
package app.network2;

import com.google.android.gms.internal.ads.zn0;

import app.ui.UiUtils;

public final class IntPair extends zn0 {
    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof IntPair) {
            IntPair prev = (IntPair) obj;
            // Only another IntPair with both fields equal is a match. null or any other type gives
            // false.
            return first == prev.first && second == prev.second;
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the fields as first*31+second, so (2, 3) hashes to 65. Overflow wraps silently
        // in int arithmetic.
        return first * 31 + second;
    }

    @Override
    public final String toString() {
        // Labels are split from "a;b", so first prints as a and second as b. For (1, 2) the string
        // ends with "a=1, b=2]".
        String[] properties = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
        Object[] values = new Object[]{first, second};
        final StringBuilder sb = new StringBuilder();
        UiUtils.appendSimpleName(IntPair.class, sb, "[");
        for (int p = 0; p < properties.length; p++) {
            sb.append(properties[p])
                    .append("=")
                    .append(values[p]);
            if (p != properties.length - 1)
                sb.append(", ");
        }
        sb.append("]");
        return sb.toString();
    }
}
