/*
 * An immutable pair of floats with value equality and a field-by-field text form.
 */
package app.game;

import app.ui.UiUtils;

public final class Point2f {
    public final float x, y;

    public Point2f(final float x, final float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(final Object other) {
        // Compares with ==, so 0.0 equals -0.0, and a point holding NaN never equals any point,
        // including itself.
        if (other instanceof Point2f && this.x == ((Point2f) other).x) {
            if (this.y == ((Point2f) other).y) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Computes 31 * bits(x) + bits(y), with -0.0 taken as 0.0. Int overflow wraps, which does no harm to hashing.
        return Float.floatToIntBits(this.x + 0.0f) * 31 + Float.floatToIntBits(this.y + 0.0f);
    }

    @Override
    public String toString() {
        final Object[] values = {this.x, this.y};
        // "a;b" splits into the labels a and b, which are matched by index to x and y in values.
        // That gives text such as a=1.0, b=2.0 inside the brackets, after whatever
        // UiUtils.appendSimpleName appends.
        final String[] names = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
        final StringBuilder builder = new StringBuilder();
        UiUtils.appendSimpleName(Point2f.class, builder, "[");
        for (int index = 0; index < names.length; index++) {
            builder.append(names[index]);
            builder.append("=");
            builder.append(values[index]);
            if (index != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }

}
