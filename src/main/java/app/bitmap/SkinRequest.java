/*
 * Immutable value object: all five fields are final and set once by the constructor, so a request
 * keeps the values it was built with.
 */
package app.bitmap;

import android.graphics.Bitmap;
import app.game.ShopItem;

/**
 * BitmapFont's skin image request.
 */
public final class SkinRequest
{
    public final boolean fromCache;
    public final int skinId;
    public final ShopItem item;
    public final Bitmap cached;
    public final boolean useCached;

    /**
     * Arguments are stored as given, unchecked, so item or cached may be null.
     */
    public SkinRequest(final boolean fromCache, final int skinId, final ShopItem item, final Bitmap cached, final boolean useCached)
    {
        this.fromCache = fromCache;
        this.skinId = skinId;
        this.item = item;
        this.cached = cached;
        this.useCached = useCached;
    }
}
