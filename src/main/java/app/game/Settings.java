/*
 * Mutable settings holder; scale defaults to 1 and size to 40.
 */
package app.game;

public final class Settings {
    public float scale = 1;
    public int size = 40;
}
