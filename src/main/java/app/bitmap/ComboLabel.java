package app.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The HUD combo counter: "x" and the current combo count. The renderer tints it by tier and fades
 * it out after the combo stops changing.
 */
public final class ComboLabel extends TextBitmapBase
{
    private byte kind = -1;
    private int count;

    public ComboLabel(final Resources resources)
    {
        super(resources, 28.8f, Color.WHITE, Paint.Align.LEFT);
    }

    /**
     * Returns true, and requests a redraw, only when the combo kind or count changed.
     */
    public boolean update(final byte comboKind, final int comboCount)
    {
        if (comboKind == kind && comboCount == count)
            return false;
        kind = comboKind;
        count = comboCount;
        submit(comboCount, true);
        return true;
    }

    @Override
    public Bitmap decode(final Object request)
    {
        if (request == null)
            return null;
        if (bitmap == null)
        {
            bitmap = Bitmap.createBitmap(128, 32, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
        bitmap.eraseColor(Color.TRANSPARENT);
        canvas.drawText("x" + request, 0, bitmap.getHeight() * 0.8f, paint);
        return bitmap;
    }
}
