package app.bitmap;

/**
 * The count drawn by kind 2.
 */
public final class CountState
{
    public final int count;

    public CountState(final int count)
    {
        this.count = count;
    }
}
