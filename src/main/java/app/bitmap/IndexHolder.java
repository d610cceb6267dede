package app.bitmap;

/**
 * Immutable wrapper around a single int index.
 */
public final class IndexHolder
{

    public final int index;

    public IndexHolder(final int index)
    {
        this.index = index;
    }
}
