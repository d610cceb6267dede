/*
 * Draws a white filled circle centred in the view, with a radius of half the shorter side so it
 * always fits. For example, a 200×100 view gets a circle of radius 50 at (100, 50).
 */
package software.torrozo.nebulous.views.menus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {
    public final Paint mPaint = new Paint();

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float w = getWidth();
        float h = getHeight();

        float cx = w / 2f;
        float cy = h / 2f;
        float r = Math.min(w, h) / 2f;

        canvas.drawCircle(cx, cy, r, mPaint);
    }
}
