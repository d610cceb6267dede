package app.anim;

/**
 * Spawn velocity helpers of the particle effects.
 */
public final class ScaleInterpolator {

    /**
     * (position - center) * speed / distance: a velocity of the given speed pointing from center
     * away to position, when distance is their separation.
     */
    public static float scaleOffset(float position, float center, float speed, float distance) {
        return (position - center) * speed / distance;
    }
}
