/*
 * Plain mutable holder of width, height, depth and a count.
 */
package app.game;

public final class Stats {
    public float width;
    public float height;
    public float depth;
    public int count;

}
