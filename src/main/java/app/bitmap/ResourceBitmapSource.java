/*
 * Decodes one fixed drawable with largeDecodeOptions and ignores the argument decode receives;
 * with autoLoad, the constructor submits it at once.
 */
package app.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import software.torrozo.nebulous.application.MainActivity;

public final class ResourceBitmapSource extends FileSlave
{

    public final int resId;
    public final Resources resources;

    @Override
    public final synchronized Bitmap decode(final Object arg)
    {
        return BitmapFactory.decodeResource(resources, resId, MainActivity.largeDecodeOptions);
    }

    public ResourceBitmapSource(final int resId, final Resources resources, final boolean autoLoad)
    {
        this.resId = resId;
        this.resources = resources;
        // The fields are assigned first, so any decode triggered by submit finds them set.
        if (autoLoad)
            submit(null, false);
    }
}
