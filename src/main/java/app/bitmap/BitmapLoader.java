/*
 * Decodes one of four kinds of bitmap on the shared loader queue, chosen by the final kind field:
 * kind 0 waits on a BitmapCache for an id, kind 1 decodes a halo for a Wave, kind 2 a hat for a
 * TileType, and any other kind a rope image by index. The constructors fix kind, source and an
 * initial request of the matching type. setMode and setStyle replace that request only when it
 * changes, then pass it to submit. decode receives a request object and casts it to the type its
 * kind expects.
 */
package app.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.logging.Level;

import app.game.TileType;
import app.game.Wave;
import app.network2.BitmapCache;
import app.ui3.AppUtils;
import software.torrozo.nebulous.application.MainActivity;

public final class BitmapLoader extends FileSlave
{

    /**
     * Selects both the request type and what source holds; set once in a constructor.
     */
    public final int kind;
    /**
     * Last request handed to submit; its runtime type must match kind, because setMode and
     * setStyle cast it.
     */
    public Object request;
    /**
     * A BitmapCache for kind 0, the Resources for every other kind.
     */
    public final Object source;

    @Override
    public final Bitmap decode(final Object arg)
    {
        switch (kind)
        {
        case 0:
            final ResourceRequest resourceRequest = (ResourceRequest) arg;
            if (resourceRequest == null)
                return null;
            Bitmap cachedBitmap = null;

            try
            {
                // poll the cache until it has a result for this id
                do
                {
                    // getBitmap returns null while the id has no result yet, so the loop sleeps 15
                    // ms between tries and blocks the calling thread until a result arrives.
                    cachedBitmap = ((BitmapCache) source).getBitmap(resourceRequest.id, null);
                    if (cachedBitmap == null)
                        Thread.sleep(15);
                } while (cachedBitmap == null);
                // The cache's placeholder marks an id with no real image, and it is reported as
                // null.
                return cachedBitmap == BitmapCache.placeholder ? null : cachedBitmap;
            }
            catch (Exception e)
            {
                final Level level = Level.SEVERE;
                e.getMessage();
                // Restores the interrupt flag cleared by the sleep so the caller can still see it;
                // cachedBitmap is null here, since the loop only ends on a non-null value and that
                // path returns at once.
                if (e instanceof InterruptedException)
                    Thread.currentThread().interrupt();
                return cachedBitmap;
            }

        case 1:
            final ModeRequest modeRequest = (ModeRequest) arg;
            if (modeRequest == null)
                return null;
            Bitmap haloBitmap = null;

            try
            {
                // Halo and hat bitmaps use largeDecodeOptions, while rope bitmaps use
                // decodeOptions.
                final int haloId = AppUtils.getHaloResId(modeRequest.mode);
                haloBitmap = BitmapFactory.decodeResource((Resources) source, haloId, MainActivity.largeDecodeOptions);
            }
            catch (Exception e)
            {
                final Level level = Level.SEVERE;
                e.getMessage();
                return haloBitmap;
            }
            return haloBitmap;

        case 2:
            final StyleRequest styleRequest = (StyleRequest) arg;
            if (styleRequest == null)
                return null;
            Bitmap hatBitmap = null;

            try
            {
                final int hatId = AppUtils.getHatResId(styleRequest.style);
                hatBitmap = BitmapFactory.decodeResource((Resources) source, hatId, MainActivity.largeDecodeOptions);
            }
            catch (Exception e)
            {
                final Level level = Level.SEVERE;
                e.getMessage();
                return hatBitmap;
            }
            return hatBitmap;

        default:
            final IdValue indexRequest = (IdValue) arg;
            if (indexRequest == null)
                return null;
            Bitmap ropeBitmap = null;

            try
            {
                // An id outside ropeIds, such as the initial -1, throws inside the try and yields
                // null.
                final int ropeId = AppUtils.ropeIds[indexRequest.id];
                ropeBitmap = BitmapFactory.decodeResource((Resources) source, ropeId, MainActivity.decodeOptions);
            }
            catch (Exception e)
            {
                final Level level = Level.SEVERE;
                e.getMessage();
                return ropeBitmap;
            }
            return ropeBitmap;
        }
    }

    public void setMode(final Wave mode)
    {
        // Wave.NONE is ignored, as is a repeat of the current mode, so equal calls cause no new
        // decode; the cast requires a loader built by the Resources constructor with a kind other
        // than 2 or 3.
        if (mode == Wave.NONE || ((ModeRequest) request).mode == mode)
            return;
        out = false;
        request = new ModeRequest(mode);
        submit(request, true);
    }

    public void setStyle(final TileType style)
    {
        // Same rule as setMode, for TileType: NONE and an unchanged style are ignored; requires a
        // loader built with kind 2.
        if (style == TileType.NONE || ((StyleRequest) request).style == style)
            return;
        out = false;
        request = new StyleRequest(style);
        submit(request, true);
    }

    public BitmapLoader(final Resources resources, final int kind)
    {
        super(LoaderQueue.shared);
        this.kind = kind;

        // Each initial request is a NONE or -1 sentinel, so the first setMode or setStyle call
        // with a real value always differs from it.
        switch (kind)
        {
        case 2:
            request = new StyleRequest(TileType.NONE);
            source = resources;
            return;

        case 3:
            request = new IdValue(-1);
            source = resources;
            return;

        default:
            request = new ModeRequest(Wave.NONE);
            source = resources;
            return;
        }
    }

    public BitmapLoader(final BitmapCache cache)
    {
        super(LoaderQueue.shared);
        kind = 0;
        // Kind 0 starts with a request for id 0.
        request = new ResourceRequest(0);
        source = cache;
    }

}
