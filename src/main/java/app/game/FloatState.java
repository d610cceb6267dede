/*
 * Plain mutable holder of seven floats: start and end points, size and rotation.
 */
package app.game;

public final class FloatState {

    public float startX;
    public float startY;
    public float endX;
    public float endY;
    public float width;
    public float height;
    public float rotation;
}
