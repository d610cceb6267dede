/*
 * Immutable value for the level line: all eight fields are final and assigned once in the
 * constructor.
 */
package app.bitmap;

/**
 * Kind 7: the level line and the optional progress percent.
 */
public final class LevelState
{
    public final int level;
    public final boolean signedIn;
    public final int colorIndex;
    public final boolean loaded;
    public final boolean spectating;
    public final int color;
    public final boolean showPercent;
    public final int percent;

    /**
     * All eight parameters are ints or booleans, so a swapped pair of the same type still
     * compiles; match each argument to the field of the same name.
     */
    public LevelState(final int level, final boolean signedIn, final int colorIndex, final boolean loaded, final boolean spectating, final int color, final boolean showPercent, final int percent)
    {
        this.level = level;
        this.signedIn = signedIn;
        this.colorIndex = colorIndex;
        this.loaded = loaded;
        this.spectating = spectating;
        this.color = color;
        this.showPercent = showPercent;
        this.percent = percent;
    }
}
