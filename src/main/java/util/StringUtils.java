package util;

import java.util.Random;

/**
 * Small helpers shared by the game code.
 */
public final class StringUtils {

    /**
     * A value uniform in [start, start + range).
     */
    public static float randomBetween(Random rng, float range, float start) {
        return start + rng.nextFloat() * range;
    }

    /**
     * Maps a world coordinate onto the star field: the offset from centre, scaled so that the map
     * extent spans the field. For example, value 150, centre 100, range 8 and extent 200 give 2.
     */
    public static float wrap(float value, float center, float range, float extent) {
        return (value - center) * range / extent;
    }
}
