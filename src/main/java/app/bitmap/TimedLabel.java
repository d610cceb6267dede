package app.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The kill counter of the HUD: the local player's kills and, in the elimination modes, the players
 * that remain. content holds them as an IndexHolder (index = kills, remaining = -1 outside the
 * elimination modes, locale); timestamp is the game time of the last change.
 */
public final class TimedLabel extends TextBitmapBase
{
    public Object content;
    public long timestamp;

    public TimedLabel(final Resources resources, final float textSize, final int color, final Paint.Align align)
    {
        super(resources, textSize, color, align);
    }

    /**
     * Requests a redraw only when one of the three values changed.
     */
    public void update(final int kills, final int remaining, final int locale, final long time)
    {
        final IndexHolder current = (IndexHolder) content;
        if (current != null && current.index == kills && current.remaining == remaining && current.locale == locale)
            return;
        timestamp = time;
        submit(content = new IndexHolder(kills, remaining, locale), true);
    }

    @Override
    public Bitmap decode(final Object request)
    {
        final IndexHolder counts = (IndexHolder) request;
        if (counts == null)
            return null;
        if (bitmap == null)
        {
            bitmap = Bitmap.createBitmap(256, 32, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
        bitmap.eraseColor(Color.TRANSPARENT);
        final String text = counts.remaining < 0 ? String.valueOf(counts.index) : counts.index + " / " + counts.remaining;
        canvas.drawText(text, 0, bitmap.getHeight() * 0.8f, paint);
        return bitmap;
    }
}
