package app.render;

/**
 * Base sprite with a type byte, a frame count and a column count added.
 */
public final class FrameSprite extends BaseSprite {
    public final int columnCount;
    public final int frameCount;
    public final byte type;

    public FrameSprite(byte type, int frameCount, int columnCount, float startWidth, float endWidth, float startHeight, float endHeight, long startTime) {
        super(startTime, startWidth, endWidth, startHeight, endHeight);
        this.type = type;
        this.frameCount = frameCount;
        this.columnCount = columnCount;
    }
}
