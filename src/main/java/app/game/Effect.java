package app.game;

/**
 * A cosmetic slot of a unit; NONE when nothing is worn.
 */
public final class Effect {
    public static final Effect NONE = new Effect();
}
