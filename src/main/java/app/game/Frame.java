package app.game;

/**
 * A cosmetic slot of a unit; NONE when nothing is worn.
 */
public final class Frame {
    public static final Frame NONE = new Frame();
}
