// Stand-in for com.flask.colorpicker.ColorPickerView of QuadFlask's colorpicker (served only by
// JitPack, not Maven Central), with the members the game calls: a hue/saturation wheel that tells
// its colour-changed listeners while a finger moves on it and its colour-selected listeners when
// the finger is lifted. (The game's obfuscated fields .d/.c were these two listener lists.) The
// colour has the lightness the LightnessSlider beside it sets (full brightness until it moves).
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class ColorPickerView extends View {
    private final ArrayList<OnColorChangedListener> colorChangedListeners = new ArrayList<>();
    private final ArrayList<OnColorSelectedListener> listeners = new ArrayList<>();
    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The picked colour: hue, saturation, and lightness (value) from 0 black to 1 full brightness. */
    private final float[] hsv = {0, 0, 1};

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        colorChangedListeners.add(listener);
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
    }

    /** The picked hue and saturation at the given lightness (0 black to 1 full brightness). */
    public int colorAt(float lightness) {
        return Color.HSVToColor(new float[]{hsv[0], hsv[1], lightness});
    }

    /** The slider's move: the picked colour at this lightness goes to the listeners as a finger's move or lift on the wheel. */
    public void setLightness(float lightness, boolean lifted) {
        hsv[2] = lightness;
        invalidate();
        tell(lifted);
    }

    private void tell(boolean lifted) {
        int color = Color.HSVToColor(hsv);
        if (lifted) {
            for (OnColorSelectedListener listener : listeners)
                listener.onColorSelected(color);
        } else {
            for (OnColorChangedListener listener : colorChangedListeners)
                listener.onColorChanged(color);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        // Hue from the angle around the centre, saturation from the distance.
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        hsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        hsv[1] = radius > 0 ? Math.min(1f, (float) Math.hypot(dx, dy) / radius) : 0;
        tell(event.getAction() == MotionEvent.ACTION_UP);
        if (event.getAction() == MotionEvent.ACTION_UP)
            performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
        if (radius <= 0)
            return;
        int[] hues = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
        wheelPaint.setShader(new ComposeShader(new SweepGradient(cx, cy, hues, null),
                new RadialGradient(cx, cy, radius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP), PorterDuff.Mode.SRC_OVER));
        canvas.drawCircle(cx, cy, radius, wheelPaint);
        // Darkened to the lightness, so the wheel shows the colours it gives.
        shadePaint.setColor(Color.argb(Math.round(255 * (1 - hsv[2])), 0, 0, 0));
        canvas.drawCircle(cx, cy, radius, shadePaint);
    }
}
