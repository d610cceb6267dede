package app.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.game.ShopItem;
import app.network2.BitmapCache;
import app.ui3.AppUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import software.torrozo.nebulous.application.MainActivity;

/**
 * Loads the skin image of one player cell on LoaderQueue.shared: the caller's cached bitmap when
 * useCached is set, else the custom skin skinId from the BitmapCache, else the drawable of the
 * item's cosmetic. large selects MainActivity.largeDecodeOptions for the drawable.
 */
public final class BitmapFont extends FileSlave
{

    public final Resources resources;
    public final BitmapCache cache;
    public final boolean large;
    public SkinRequest request = new SkinRequest(false, 0, null, null, false);

    @Override
    public final Bitmap decode(final Object arg)
    {
        final SkinRequest skinRequest = (SkinRequest) arg;
        if (skinRequest == null)
            return null;
        Bitmap bitmap = null;

        try
        {
            if (skinRequest.useCached && skinRequest.cached != null)
                return skinRequest.cached;

            if (skinRequest.skinId != 0 && skinRequest.fromCache)
            {
                // poll the cache until it has a result for this id
                do
                {
                    bitmap = cache.getBitmap(skinRequest.skinId, null);
                    if (bitmap == null)
                        Thread.sleep(15);
                } while (bitmap == null);
                if (bitmap != BitmapCache.placeholder)
                    return bitmap;
            }

            if (skinRequest.item == null)
                return null;
            final int skinResId = AppUtils.getBackgroundResId(skinRequest.item.cosmetic);
            return BitmapFactory.decodeResource(resources, skinResId,
                    large ? MainActivity.largeDecodeOptions : MainActivity.decodeOptions);
        }
        catch (final Exception e)
        {
            final Level level = Level.SEVERE;
            if (e instanceof InterruptedException)
                Thread.currentThread().interrupt();
            Logger.getLogger(BitmapFont.class.getName()).log(level, e.getMessage(), e);
        }
        return bitmap;
    }

    /**
     * Submits a new request only when some argument differs from the current one; cached is
     * compared by reference.
     */
    public void setSprite(final boolean fromCache, final int skinId, final ShopItem item, final Bitmap cached, final boolean useCached)
    {
        final SkinRequest current = request;
        if (current.fromCache == fromCache && current.skinId == skinId && current.item == item && current.cached == cached && current.useCached == useCached)
            return;
        out = false;
        request = new SkinRequest(fromCache, skinId, item, cached, useCached);
        submit(request, true);
    }

    public BitmapFont(final Resources resources, final BitmapCache cache, final boolean large)
    {
        super(LoaderQueue.shared);
        this.resources = resources;
        this.cache = cache;
        this.large = large;
    }
}
