/*
 * Applies one typeface to the text paint both when the span is measured and when it is drawn, so
 * layout widths match the glyphs drawn.
 */
package app.text;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text in the given typeface.
 */
public final class CustomTypefaceSpan extends MetricAffectingSpan {
    public final Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    /**
     * Both span callbacks route here, so measuring and drawing always use the same typeface.
     */
    public final void apply(Paint paint) {
        paint.setTypeface(typeface);
    }
}
