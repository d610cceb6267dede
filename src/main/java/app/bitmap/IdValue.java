package app.bitmap;

/**
 * BitmapLoader's rope request: the index into AppUtils.ropeIds, -1 for none.
 */
public final class IdValue
{
    public final int id;

    public IdValue(final int id)
    {
        this.id = id;
    }
}
