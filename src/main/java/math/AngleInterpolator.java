package math;

import java.util.HashMap;

import app.game.GameMode;
import app.ui3.ConfigFlags;

/**
 * Float helpers for easing and integrating positions and angles.
 */
public final class AngleInterpolator {

    /**
     * Moves start toward target by fraction: (target - start) * fraction + start.
     */
    public static float interpolate(float target, float start, float fraction, float offset) {
        return (target - start) * fraction + offset;
    }

    /**
     * rate * scale * delta + value, e.g. an angle advanced by speed over a time step.
     */
    public static float multiplyAdd(float rate, float scale, float delta, float value) {
        return rate * scale * delta + value;
    }

    /**
     * Stores the flags for mode in map.
     */
    public static void putFlags(boolean enabled, boolean persistent, HashMap map, GameMode mode) {
        map.put(mode, new ConfigFlags(enabled, persistent));
    }
}
