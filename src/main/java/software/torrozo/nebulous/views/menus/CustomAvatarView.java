/*
 * Draws a circular avatar image with a coloured ring over it, red unless borderColor is changed.
 * The ring's stroke width is 4% of the view's width and is set again on each draw.
 */
package software.torrozo.nebulous.views.menus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

public class CustomAvatarView extends CircleImageView {
    public final Paint borderPaint = new Paint();
    public int borderColor = Color.rgb(255, 0, 0);

    public CustomAvatarView(Context context, AttributeSet attrs) throws Exception {
        super(context, attrs);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final float percent = 0.04f;
        final float borderWidth = getWidth() * percent;
        // The radius is pulled in by half the stroke so the whole ring stays inside the view: at
        // width 100 the stroke is 4, the radius is 48 and the ring covers 46 to 50. Only the width
        // is used, so the ring is sized for a square view.
        final float radius = ((float) getWidth() / 2f) - (borderWidth / 2f);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, borderPaint);
    }
}
