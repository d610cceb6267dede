package app.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws a player's badge label (text in its colour, outlined in black) into a bitmap. Kind 0 is
 * the per-player badge drawn over a cell at text size 48; any other kind draws at 28.8.
 */
public final class GlowBatch extends TextBitmapBase
{

    public final int kind;
    public LabelRequest request = new LabelRequest(0, "");

    @Override
    public final Bitmap decode(final Object arg)
    {
        final LabelRequest labelRequest = (LabelRequest) arg;
        if (labelRequest == null || labelRequest.text == null || labelRequest.text.isEmpty())
            return null;

        if (bitmap == null)
        {
            bitmap = Bitmap.createBitmap(512, (int) (textSize * 1.25f), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
        bitmap.eraseColor(Color.TRANSPARENT);

        final float x = canvas.getWidth() / 2.0f;
        final float y = canvas.getHeight() * 0.8f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3.0f);
        paint.setColor(Color.BLACK);
        canvas.drawText(labelRequest.text, x, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(labelRequest.color);
        canvas.drawText(labelRequest.text, x, y, paint);
        return bitmap;
    }

    /**
     * Submits a new label only when the colour or the text differs from the current one.
     */
    public void setLabel(final int color, final String text)
    {
        final LabelRequest current = request;
        if (current.color == color && (current.text == null ? text == null : current.text.equals(text)))
            return;
        out = false;
        request = new LabelRequest(color, text);
        submit(request, true);
    }

    public GlowBatch(final Resources resources, final int kind)
    {
        super(resources, kind == 0 ? 48.0f : 28.8f, Color.WHITE, Paint.Align.CENTER);
        this.kind = kind;
    }
}
