package app.render;

/**
 * Box with four edge values, a size and a depth. Only depth and velocity can change; velocity
 * starts at zero.
 */
public final class Transform {
    public final float bottomEdge;
    public float depth;
    public final float height;
    public final float leftEdge;
    public final float rightEdge;
    public final float topEdge;
    public final float width;
    public float velocityX = 0.0f;
    public float velocityY = 0.0f;

    public Transform(float leftEdge, float width, float depth, float height, float rightEdge, float bottomEdge, float topEdge) {
        this.leftEdge = leftEdge;
        this.width = width;
        this.depth = depth;
        this.height = height;
        this.rightEdge = rightEdge;
        this.bottomEdge = bottomEdge;
        this.topEdge = topEdge;
    }
}
