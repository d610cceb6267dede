package app.bitmap;

/**
 * Immutable wrapper around a single int index.
 */
public final class IndexHolder
{

    public final int index;
    /** The two extra values of a TimedLabel's content: the remaining count and the locale. */
    public final int remaining, locale;

    public IndexHolder(final int index)
    {
        this(index, -1, -1);
    }

    public IndexHolder(final int index, final int remaining, final int locale)
    {
        this.index = index;
        this.remaining = remaining;
        this.locale = locale;
    }
}
