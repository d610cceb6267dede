package app.bitmap;

/**
 * Kind 11: the count next to the icon, and the level that picks the single or double icon.
 */
public final class ClockState
{
    public final int amount;
    public final int level;

    public ClockState(final int amount, final int level)
    {
        this.amount = amount;
        this.level = level;
    }
}
