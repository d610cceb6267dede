/*
 * Immutable value object: all five fields are final and assigned once in the constructor, so a
 * built request cannot be changed afterwards.
 */
package app.bitmap;

import android.graphics.Bitmap;
import app.game.ItemKind2;

/**
 * ImageBitmapLoader's item image request.
 */
public final class TypedImageRequest
{
    public final boolean fromTiles;
    public final int tileId;
    public final ItemKind2 itemKind;
    public final Bitmap cached;
    public final boolean useCached;

    /**
     * Stores every argument as given, without checks, so itemKind or cached may be null.
     */
    public TypedImageRequest(final boolean fromTiles, final int tileId, final ItemKind2 itemKind, final Bitmap cached, final boolean useCached)
    {
        this.fromTiles = fromTiles;
        this.tileId = tileId;
        this.itemKind = itemKind;
        this.cached = cached;
        this.useCached = useCached;
    }
}
