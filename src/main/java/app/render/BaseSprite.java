package app.render;

/**
 * Size animation state: start and end width and height, with current values seeded in the
 * constructor.
 */
public abstract class BaseSprite {
    public final long startTime;
    public float currentHeight;
    public float currentWidth;
    public final float endHeight;
    public final float endWidth;
    public final float startHeight;
    public final float startWidth;

    public BaseSprite(long startTime, float startWidth, float endWidth, float startHeight, float endHeight) {
        this.startTime = startTime;
        this.startWidth = startWidth;
        this.endWidth = endWidth;
        this.currentWidth = startWidth;
        this.currentHeight = endWidth;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
    }
}
