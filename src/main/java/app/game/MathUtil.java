/*
 * Static numeric helpers of three kinds. The index mappers pass values inside a fixed range and
 * turn anything else into a fallback value. Thin float wrappers cover trigonometry, square root,
 * power and interpolation. A pair of functions converts between experience and level, and they
 * invert each other.
 */
package app.game;

import java.util.logging.Level;

public abstract class MathUtil {

    /**
     * A fixed table of twelve byte entries, used as given.
     */
    public static final byte[] slotOrder = new byte[]{
            0, 3, 6, 1, 7, 8, 9, 10, 11, 12, 13, 14
    };

    /**
     * Values 0 to 6 come back unchanged; any other value maps to 0.
     */
    public static byte clampIndex7(byte index) {
        switch (index) {
            default:
                return 0;
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return index;
        }
    }

    /**
     * Takes an int; values 0 to 5 come back as a byte, and anything else maps to 0.
     */
    public static byte clampIndex6(int tier) {
        switch (tier) {
            default:
                return (byte) 0;
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return (byte) tier;
        }
    }

    /**
     * Unlike the other mappers, an out-of-range value falls back to 2 rather than 0; for example,
     * 7 or -1 both give 2.
     */
    public static byte clampIndex5(byte index) {
        if (index < 0) {
            return (byte) 2;
        }
        if (index >= 5) {
            return (byte) 2;
        }
        return index;
    }

    /**
     * limit is the lower bound and 1 the upper bound. The upper bound is applied last, so a limit
     * above 1 still returns 1. Example: saturate(0.2, 0.5) returns 0.5.
     */
    public static float saturate(float value, float limit) {
        float clamped = Math.min(Math.max(value, limit), 1f);
        return clamped;
    }

    public static byte clampIndex4(byte index) {
        switch (index) {
            default:
                return 0;
            case 0:
            case 1:
            case 2:
            case 3:
                return index;
        }
    }

    /**
     * Computes floor(sqrt(xp/500)) + 1. Example: xp 2000 gives sqrt(4) = 2, so level 3. Both xp 0
     * and negative xp give level 1.
     */
    public static int toLevel(long xp) {
        if (xp < 0L) return 1;
        return (int) Math.pow((double) xp / 500.0D, 0.5D) + 1;
    }

    // non-positive input yields zero
    public static float safeSqrt(float value) {
        if (value <= 0f) {
            if (value < 0f) {
                Level level = Level.SEVERE;
            }
            return 0f;
        }
        float result = (float) Math.sqrt(value);
        return result;
    }

    public static float sine(float angle) {
        float result = (float) Math.sin(angle);
        return result;
    }

    /**
     * 3 maps to 1 and 11 maps to 2. Every other value from 4 to 51 maps to 3, and anything else,
     * including 0 to 2 and negatives, maps to 0.
     */
    public static int rankValue(byte itemType) {
        switch (itemType) {
            default:
                return 0;
            case 3:
                return 1;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
                return 3;
            case 11:
                return 2;
        }
    }

    /**
     * dy comes first, as in Math.atan2; the result is in radians, in the range -pi to pi.
     */
    public static float angleOf(float dy, float dx) {
        float ret = (float) Math.atan2(dy, dx);
        return ret;
    }

    // non-positive base yields zero
    public static float safePow(float base, float exp) {
        if (base <= 0.0f) {
            if (base < 0.0f) {
                Level level = Level.SEVERE;
            }
            return 0.0f;
        }
        float result = (float) Math.pow((double) base, (double) exp);
        return result;
    }

    public static float degToRad(float degrees) {
        float radians = (float) Math.toRadians(degrees);
        return radians;
    }

    public static float cosine(float angle) {
        float result = (float) Math.cos(angle);
        return result;
    }

    /**
     * alpha is not clamped, so values outside 0 to 1 extrapolate. Example: lerp(2, 0, 1) returns
     * 2.
     */
    public static float lerp(float alpha, float a, float b) {
        return a * (1.0f - alpha) + b * alpha;
    }

    /**
     * Values 0 to 4 come back unchanged; any other value maps to 0.
     */
    public static byte clampBelow5(byte index) {
        switch (index) {
            default:
                return 0;
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return index;
        }
    }

    /**
     * Inverse of toLevel: (level-1)^2 * 500. Example: level 3 needs 2000, and toLevel(2000) gives
     * 3 again. Levels 1 and below need 0.
     */
    public static long requiredXpForLevel(int level) {
        if (level <= 0) return 0L;
        if (level == 1) return 0L;
        return (long) Math.pow((double) (level - 1), 2.0D) * 500L;
    }

    /**
     * alpha is held to the range 0 to 1 first. Example: clampedLerp(1.5, 2, 4) returns 4.
     */
    public static float clampedLerp(float alpha, float a, float b) {
        float clamped = alpha < 0f ? 0f : alpha;
        float mixed = clamped > 1f ? 1f : clamped;
        return a * (1.0f - mixed) + b * mixed;
    }

    /**
     * max is applied last, so if min exceeds max the result is max.
     */
    public static float clamp(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }
}
