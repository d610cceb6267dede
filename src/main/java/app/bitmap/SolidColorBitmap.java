/*
 * Supplies a 1 by 1 ARGB_8888 bitmap filled with color, submitted from the constructor after color
 * is set; the decode argument is ignored.
 */
package app.bitmap;

import android.graphics.Bitmap;

public final class SolidColorBitmap extends FileSlave
{
    public final int color;

    @Override
    public final Bitmap decode(Object decoder)
    {
        final Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    public SolidColorBitmap(final int color)
    {
        this.color = color;
        submit(null, false);
    }
}
