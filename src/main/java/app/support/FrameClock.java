package app.support;

/**
 * The renderer's frame clock: the time it was started, in milliseconds.
 */
public final class FrameClock {
    public final long startMillis = System.currentTimeMillis();
}
