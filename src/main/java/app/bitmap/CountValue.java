package app.bitmap;

/**
 * Kind 17: the current streak and the best streak, drawn as "count / best".
 */
public final class CountValue
{
    public final int count;
    public final int best;

    public CountValue(final int count, final int best)
    {
        this.count = count;
        this.best = best;
    }
}
