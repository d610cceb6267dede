/*
 * Mutable holder for one indexed sample: a kind byte plus x and y coordinates.
 */
package app.game;

public final class PointSample {

    public int index;
    public byte kind;
    public float x;
    public float y;

    public PointSample() {
    }
}
