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
}
