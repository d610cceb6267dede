package app.bitmap;

import android.content.Context;
import android.content.res.Resources;

/**
 * The renderer's map-background source: the resources and context the backgrounds are loaded
 * from.
 */
public final class BackgroundRenderer
{
    public final Resources resources;
    public final Context context;

    public BackgroundRenderer(final Resources resources, final Context context)
    {
        this.resources = resources;
        this.context = context;
    }
}
