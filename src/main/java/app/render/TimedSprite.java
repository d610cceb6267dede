package app.render;

/**
 * Base sprite with a segment count added.
 */
public final class TimedSprite extends BaseSprite {
    public final int segments;

    public TimedSprite(int segments, long startTime, float startWidth, float endWidth, float startHeight, float endHeight) {
        super(startTime, startWidth, endWidth, startHeight, endHeight);
        this.segments = segments;
    }
}
