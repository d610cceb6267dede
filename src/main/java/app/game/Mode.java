/*
 * Two distinct Mode markers, NONE and DEFAULT, compared by reference.
 */
package app.game;

public final class Mode {
    public static final Mode NONE;
    public static final Mode DEFAULT = new Mode();

    static {
        NONE = new Mode();
    }
}
