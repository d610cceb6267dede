package app.game;

/**
 * A cosmetic slot of a unit; NONE when nothing is worn.
 */
public final class Accessory {
    public static final Accessory NONE = new Accessory();
}
