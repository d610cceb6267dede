// Stand-in for com.flask.colorpicker.slider.LightnessSlider of QuadFlask's colorpicker (served only
// by JitPack, not Maven Central): the game only places it in its layouts under the ColorPickerView
// and enables/disables it, so it finds that wheel beside it in its parent itself. A bar from black
// to the wheel's colour with a handle at the lightness; a finger's drag on it sets the wheel's
// lightness (right full brightness, left black), which the wheel gives its listeners. Disabled, it
// is drawn faint and takes no touch.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.flask.colorpicker.ColorPickerView;

public class LightnessSlider extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorPickerView wheel;
    private float lightness = 1;

    public LightnessSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; i < parent.getChildCount() && wheel == null; i++) {
            if (parent.getChildAt(i) instanceof ColorPickerView) {
                wheel = (ColorPickerView) parent.getChildAt(i);
                wheel.addOnColorChangedListener(color -> invalidate());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || wheel == null)
            return false;
        float end = getHeight() / 3f;
        lightness = Math.max(0, Math.min(1, (event.getX() - end) / (getWidth() - 2 * end)));
        invalidate();
        wheel.setLightness(lightness, event.getAction() == MotionEvent.ACTION_UP);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float end = getHeight() / 3f, cy = getHeight() / 2f, x = end + lightness * (getWidth() - 2 * end);
        int bright = wheel == null ? Color.WHITE : wheel.colorAt(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(end, 0, getWidth() - end, 0, Color.BLACK, bright, Shader.TileMode.CLAMP));
        paint.setAlpha(isEnabled() ? 255 : 80);
        canvas.drawRect(end, cy - end / 2, getWidth() - end, cy + end / 2, paint);
        paint.setShader(null);
        paint.setColor(wheel == null ? Color.WHITE : wheel.colorAt(lightness));
        paint.setAlpha(isEnabled() ? 255 : 80);
        canvas.drawCircle(x, cy, end * 0.8f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(end / 5);
        paint.setColor(isEnabled() ? Color.WHITE : Color.GRAY);
        canvas.drawCircle(x, cy, end * 0.8f, paint);
    }
}
