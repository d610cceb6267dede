package app.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import software.torrozo.nebulous.R;

/**
 * The popup beside the XP bar: "+amount XP", with the boost multiplier (XP 2x to XP 5x) for tiers
 * 2 to 5. Gains shown in a row add up until the popup is cleared.
 */
public final class XpPopupLabel extends TextBitmapBase
{
    private static final int[] BOOSTED_XP = {R.string.XP_2x, R.string.XP_3x, R.string.XP_4x, R.string.XP_5x};

    private int total;
    private int source = -1;

    public XpPopupLabel(final Resources resources)
    {
        super(resources, 28.8f, Color.YELLOW, Paint.Align.LEFT);
    }

    /**
     * Forgets the gains shown so far; with erase the drawn text goes as well.
     */
    public void clear(final boolean erase)
    {
        total = 0;
        source = -1;
        if (erase)
            submit(null, true);
    }

    /**
     * Adds a gain from the same source to the shown total, or starts a new total, and redraws.
     */
    public void show(final int gainSource, final int amount, final int tier)
    {
        total = gainSource == source ? total + amount : amount;
        source = gainSource;
        final String unit = tier >= 2 && tier <= 5 ? resources.getString(BOOSTED_XP[tier - 2]) : resources.getString(R.string.XP);
        submit("+" + total + " " + unit, true);
    }

    @Override
    public Bitmap decode(final Object request)
    {
        if (request == null)
            return null;
        if (bitmap == null)
        {
            bitmap = Bitmap.createBitmap(256, 64, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
        bitmap.eraseColor(Color.TRANSPARENT);
        canvas.drawText((String) request, 0, bitmap.getHeight() * 0.8f, paint);
        return bitmap;
    }
}
