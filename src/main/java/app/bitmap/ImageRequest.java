/*
 * Immutable image request: every field is final and set once by the constructor, so a different
 * tile, state or cached bitmap means building a new instance.
 */
package app.bitmap;

import android.graphics.Bitmap;
import app.game.TileState;

/**
 * ImageBitmapLoader's particle or tile image request.
 */
public final class ImageRequest
{
    public final boolean fromTiles;
    public final int tileId;
    public final TileState state;
    public final Bitmap cached;
    public final boolean useCached;

    /**
     * The cached bitmap is kept by reference, not copied.
     */
    public ImageRequest(final boolean fromTiles, final int tileId, final TileState state, final Bitmap cached, final boolean useCached)
    {
        this.fromTiles = fromTiles;
        this.tileId = tileId;
        this.state = state;
        this.cached = cached;
        this.useCached = useCached;
    }
}
