package app.layout;

import android.graphics.PointF;

/**
 * One eject tap for the auto-click check: the time since the previous tap and where it landed.
 * Records are equal when both the interval and the point are.
 */
public final class TapRecord {
    public final long interval;
    public final PointF point;

    public TapRecord(long interval, PointF point) {
        this.interval = interval;
        this.point = point;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TapRecord && ((TapRecord) other).interval == interval
                && ((TapRecord) other).point.equals(point);
    }

    @Override
    public int hashCode() {
        return 31 * Long.hashCode(interval) + point.hashCode();
    }
}
