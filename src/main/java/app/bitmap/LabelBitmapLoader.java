/*
 * Renders text into a reusable bitmap on the canvas inherited from TextBitmapBase, in one of two
 * modes. Mode 0 draws an icon from iconIds followed by a number, driven by NumberedKey requests
 * from setValue; mode 1 draws centered, outlined, color-styled text, driven by TextRequest
 * requests from setText. The untyped fields mean different things per mode: in mode 0, request
 * holds the last icon index as a Byte, typeface the last NumberedKey and extra the decoded icon;
 * in mode 1, request holds the last TextRequest, typeface the Kind last applied to the paint, and
 * extra the Context.
 */
package app.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.SpannableString;

import java.util.Arrays;
import java.util.logging.Level;

import app.game.Kind;
import app.ui3.UiHelper;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class LabelBitmapLoader extends TextBitmapBase
{
    public final int mode;
    public Object request;
    public Object typeface;
    public Object extra;
    /**
     * Icons by index; mode 0 reads indices 0 to 16, and -1 keeps the icon already held.
     */
    public static final int[] iconIds = new int[]
        { R.drawable.pumpkin_dot, R.drawable.snowflake1, R.drawable.heart, R.drawable.leafdot, R.drawable.bigdot, R.drawable.plasma, R.drawable.present1,
                R.drawable.bead_green, R.drawable.egg1, R.drawable.raindrop, R.drawable.nebula, R.drawable.particle_candy, R.drawable.particle_sun,
                R.drawable.particle_moon, R.drawable.note_1, R.drawable.cake_plasma, R.drawable.cake_xp };

    @Override
    public final Bitmap decode(final Object arg)
    {
        switch (mode)
        {
        case 0:
            final NumberedKey numberedKey = (NumberedKey) arg;

            if (numberedKey == null)
                return null;

            final byte iconIndex = numberedKey.key;
            if (bitmap == null)
            {
                // Allocated once at 128 by 32 and reused; every decode erases and redraws this
                // same bitmap.
                bitmap = Bitmap.createBitmap(128, 32, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
            }

            bitmap.eraseColor(0);

            // the icon is decoded again only when its index changes
            if (iconIndex != -1)
            {
                final Byte lastIndex = (Byte) request;
                if (lastIndex == null || lastIndex.byteValue() != iconIndex)
                {
                    // Stored before decoding, so an index whose decode fails, including one out of
                    // range, is not retried until the index changes.
                    request = Byte.valueOf(iconIndex);

                    try
                    {
                        extra = BitmapFactory.decodeResource(resources, LabelBitmapLoader.iconIds[iconIndex], MainActivity.decodeOptions);
                    }
                    catch (final Exception e)
                    {
                        final Level level = Level.SEVERE;
                        e.getMessage();
                    }
                }
            }

            // The icon is a square as tall as the canvas. With the 128 by 32 bitmap, the icon
            // fills x 0 to 32, and the number starts at x 32 with its baseline at 32 × 0.8 = 25.6.
            final float iconSize = (float) canvas.getHeight();
            final RectF rectF = new RectF(0, 0, iconSize, (float) canvas.getHeight());
            final Bitmap icon = (Bitmap) extra;
            // After -1 or a failed decode, the icon held from earlier, if any, is still drawn.
            if (icon != null)
                canvas.drawBitmap(icon, null, rectF, null);
            canvas.drawText(" " + numberedKey.value, iconSize, (float) canvas.getHeight() * 0.8f, paint);
            return bitmap;

        default:
            final TextRequest textRequest = (TextRequest) arg;

            if (textRequest == null)
                return null;

            final byte[] colors = textRequest.bytes;
            final String text = textRequest.text;
            final Kind kind = textRequest.kind;

            if (typeface != kind)
            {
                // Recorded before the lookup, so a failing typeface lookup is not repeated for the
                // same kind.
                typeface = kind;

                try
                {
                    paint.setTypeface(UiHelper.getTypeface((Kind) typeface, (Context) extra));
                }
                catch (final Exception e)
                {
                    final Level level = Level.SEVERE;
                    e.getMessage();
                }
            }

            if (bitmap == null)
            {
                // 512 by 64, reused for every later text.
                bitmap = Bitmap.createBitmap(512, 64, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                canvas.drawColor(Color.argb(100, 255, 0, 0));
            }

            bitmap.eraseColor(0);
            final CharSequence localCharSequence = UiHelper.colorizeTextOnly(text, false, colors);
            // the outline uses its own copy of the styled text, or the plain text when unstyled
            final CharSequence outlineSequence = localCharSequence instanceof SpannableString
                    ? UiHelper.colorizeTextOnly(text, false, colors) : text;
            // The text is drawn twice at the full canvas width: a gray stroke first, then a white
            // fill on top, which leaves a gray outline.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.argb(255, 127, 127, 127));
            UiHelper.buildStaticLayout(outlineSequence, paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER).draw(canvas);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(255, 255, 255, 255));
            UiHelper.buildStaticLayout(localCharSequence, paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER).draw(canvas);
            return bitmap;
        }
    }

    public void setText(final String text, final byte[] magicLights, final Kind kind)
    {
        // Null text is ignored; a request is built only when the text, the color bytes (by
        // content) or the kind differs. Because of the initial empty request, setText("", new
        // byte[0], Kind.NONE) submits nothing.
        if (text != null && (!((TextRequest) request).text.equals(text) || !Arrays.equals(((TextRequest) request).bytes, magicLights)
                || ((TextRequest) request).kind != kind))
        {
            request = new TextRequest(text, magicLights, kind);
            submit(request, true);
        }

    }

    public boolean setValue(final byte iconIndex, final int value)
    {
        // Returns false when both the icon index and the value match the last key, and true when a
        // new key was submitted.
        final NumberedKey current = (NumberedKey) typeface;
        if (current.key == iconIndex && current.value == value)
            return false;
        typeface = new NumberedKey(iconIndex, value);
        submit(typeface, true);
        return true;
    }

    public LabelBitmapLoader(final Resources source, final float textSize, final int color, final Paint.Align align)
    {
        super(source, textSize, color, align);
        mode = 0;
    }

    public LabelBitmapLoader(final Resources source, final MainActivity context)
    {
        super(source, 48f, Color.WHITE, Paint.Align.LEFT);
        mode = 1;
        // typeface starts null, so the first decode always sets a typeface on the paint, even for
        // Kind.NONE.
        request = new TextRequest("", new byte[0], Kind.NONE);
        typeface = null;
        extra = context;
    }

}
