package app.game;

/**
 * A cosmetic slot of a unit; NONE when nothing is worn.
 */
public final class Decoration {
    public static final Decoration NONE = new Decoration();
}
