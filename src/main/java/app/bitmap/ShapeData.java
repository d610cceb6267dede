package app.bitmap;

import android.graphics.Bitmap;

/**
 * The custom map background texture: the request is the Bitmap itself (loaded from the player's
 * settings), uploaded at the next bind. loadRequested keeps the background from being loaded more
 * than once; enabled tells whether a custom background is in use.
 */
public final class ShapeData extends FileSlave
{
    public boolean enabled;
    public boolean loadRequested;

    @Override
    public final Bitmap decode(final Object request)
    {
        return (Bitmap) request;
    }
}
