package app.tween;

/**
 * Frame-rate independent easing.
 */
public final class Tween {

    /**
     * Moves value by (target - current) * rate * delta, e.g. a colour channel easing toward its
     * target or a velocity pulled by a spring.
     */
    public static float approach(float target, float current, float rate, float delta, float value) {
        return (target - current) * rate * delta + value;
    }
}
