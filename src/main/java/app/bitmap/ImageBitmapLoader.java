/*
 * Produces images for two request shapes, chosen by kind: kind 0 handles ImageRequest and looks up
 * a particle for a TileState, and any other kind handles TypedImageRequest and looks up a pet
 * image for an ItemKind2. Both paths try, in order, a caller-supplied cached bitmap, then polling
 * the shared BitmapCache for a tile id, then decoding a drawable. The setters build a new request
 * only when some parameter differs from the current one, then submit it.
 */
package app.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.game.ItemKind2;
import app.game.TileState;
import app.network2.BitmapCache;
import app.ui3.AppUtils;

import java.util.logging.Level;

import software.torrozo.nebulous.application.MainActivity;

public final class ImageBitmapLoader extends FileSlave
{

    /**
     * Fixed at construction; it also fixes whether request holds an ImageRequest (0) or a
     * TypedImageRequest (any other value).
     */
    public final int kind;
    public Object request;
    public final Resources resources;
    public final BitmapCache tileSource;

    @Override
    public final Bitmap decode(final Object arg)
    {
        switch (kind)
        {
        case 0:
            final ImageRequest imageRequest = (ImageRequest) arg;
            if (imageRequest == null)
                return null;
            Bitmap bitmap = null;

            try
            {
                final int tileId = imageRequest.tileId;

                // The cached bitmap wins only when the caller both supplied one and asked for it;
                // otherwise the other sources are tried.
                if (imageRequest.useCached && imageRequest.cached != null)
                    return imageRequest.cached;

                // Tile id 0 never reaches the cache; it falls through to the particle drawable
                // even when fromTiles is set.
                if (tileId != 0 && imageRequest.fromTiles)
                {
                    // poll the tile cache until it has a result for this id
                    do
                    {
                        // Polls every 15 ms and blocks until the cache returns something for the
                        // id.
                        bitmap = tileSource.getBitmap(tileId, null);
                        if (bitmap == null)
                            Thread.sleep(15);
                    } while (bitmap == null);
                    // The placeholder means there is no image for that id, and it becomes null
                    // rather than falling back to the particle drawable.
                    return bitmap != BitmapCache.placeholder ? bitmap : null;
                }

                final int particleId = AppUtils.getParticleResId(imageRequest.state);
                return BitmapFactory.decodeResource(resources, particleId, MainActivity.decodeOptions);
            }
            catch (Exception e)
            {
                final Level level = Level.SEVERE;
                e.getMessage();
                // Keeps the interrupt status visible to the caller. The bitmap returned below is
                // null after any failure here, because it is only non-null when the loop ends, and
                // that path returns at once.
                if (e instanceof InterruptedException)
                    Thread.currentThread().interrupt();
            }
            return bitmap;

        default:
            final TypedImageRequest typedRequest = (TypedImageRequest) arg;
            if (typedRequest == null)
                return null;
            Bitmap typedBitmap = null;

            try
            {
                final ItemKind2 itemKind = typedRequest.itemKind;
                final int typedTileId = typedRequest.tileId;

                if (typedRequest.useCached && typedRequest.cached != null)
                    return typedRequest.cached;

                if (typedTileId != 0 && typedRequest.fromTiles)
                {
                    do
                    {
                        typedBitmap = tileSource.getBitmap(typedTileId, null);
                        if (typedBitmap == null)
                            Thread.sleep(15);
                    } while (typedBitmap == null);
                    // Unlike kind 0, a placeholder here falls back to the pet drawable for
                    // itemKind; only UNKNOWN yields null.
                    return typedBitmap != BitmapCache.placeholder ? typedBitmap : itemKind == ItemKind2.UNKNOWN ? null
                            : BitmapFactory.decodeResource(resources, AppUtils.getPetResId(itemKind), MainActivity.largeDecodeOptions);
                }

                // Pet images use largeDecodeOptions, while particle images use decodeOptions.
                return BitmapFactory.decodeResource(resources, AppUtils.getPetResId(itemKind), MainActivity.largeDecodeOptions);
            }
            catch (final Exception e)
            {
                final Level level = Level.SEVERE;
                e.getMessage();
                if (e instanceof InterruptedException)
                    Thread.currentThread().interrupt();
            }
            return typedBitmap;
        }
    }

    public void setDecodeParams(final boolean fromTiles, final int tileId, final TileState state, final Bitmap cached, final boolean useCached)
    {
        final ImageRequest current = (ImageRequest) request;
        // Bitmaps are compared by reference, so a different Bitmap with the same pixels still
        // resubmits; the cast requires a loader of kind 0.
        if (current.fromTiles != fromTiles || current.tileId != tileId || current.cached != cached || current.state != state || current.useCached != useCached)
            out = false;
        else
            return;
        request = new ImageRequest(fromTiles, tileId, state, cached, useCached);
        submit(request, true);
    }

    public void setTypedParams(final boolean fromTiles, final int tileId, final ItemKind2 kind, final Bitmap cached, final boolean useCached)
    {
        final TypedImageRequest current = (TypedImageRequest) request;
        // Item kinds are compared by their code field rather than by identity; the cast requires a
        // loader of any non-zero kind.
        if (current.fromTiles != fromTiles || current.tileId != tileId || current.itemKind.code != kind.code || current.cached != cached || current.useCached != useCached)
            out = false;
        else
            return;
        request = new TypedImageRequest(fromTiles, tileId, kind, cached, useCached);
        submit(request, true);
    }

    public ImageBitmapLoader(final Resources source, final BitmapCache cache, final int kind)
    {
        super(LoaderQueue.shared);
        // Both branches store the same resources and cache and differ only in the initial request,
        // which has tile id 0 and no cached bitmap, so decoding it goes straight to the drawable.
        switch (this.kind = kind)
        {
        case 1:
            request = new TypedImageRequest(false, 0, ItemKind2.UNKNOWN, null, false);
            resources = source;
            tileSource = cache;
            return;

        default:
            request = new ImageRequest(false, 0, TileState.NONE, null, false);
            resources = source;
            tileSource = cache;
            return;
        }
    }

}
