/*
 * Per-region time record: lastTime starts at -1 and minValue at Integer.MAX_VALUE, and getMinValue
 * reads minValue under this object's lock.
 */
package app.network2;

import app.game.Region;

public final class TimeState {

    public long lastTime;
    public int minValue;
    public final Region owner;

    public TimeState(final Region region) {
        this.lastTime = -1L;
        this.minValue = Integer.MAX_VALUE;
        this.owner = region;
    }

    public final synchronized int getMinValue() {
        return this.minValue;
    }
}
