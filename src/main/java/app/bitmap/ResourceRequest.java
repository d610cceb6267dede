package app.bitmap;

/**
 * BitmapLoader kind 0: the BitmapCache id to wait for.
 */
public final class ResourceRequest
{
    public final int id;

    public ResourceRequest(final int id)
    {
        this.id = id;
    }
}
