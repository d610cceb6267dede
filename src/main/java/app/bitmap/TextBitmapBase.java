/*
 * Shared state for text-drawing loaders: a TextPaint configured once from the constructor's color,
 * alignment and size. It also holds a canvas and a bitmap, both null at first, which a subclass
 * creates on its first decode and then reuses.
 */
package app.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

public abstract class TextBitmapBase extends FileSlave
{

    public final Resources resources;
    public final float textSize;
    public final TextPaint paint = new TextPaint();
    public Canvas canvas = null;
    public Bitmap bitmap = null;

    public TextBitmapBase(final Resources resources, final float textSize, final int color, final Paint.Align align)
    {
        this.resources = resources;
        this.textSize = textSize;
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(align);
        paint.setTextSize(textSize);
    }

}
