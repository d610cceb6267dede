/*
 * Hosts the game's OpenGL ES 2.0 surface and passes view-side state to a GameRenderer built in the
 * constructor: display metrics on resize, the background start time, the screenshot request and
 * the touch controls, which are kept in renderer.palette. Touch and generic motion events go to
 * those controls. setColorFromInt turns a packed colour int into the four floats the renderer
 * works with, and the static bitmaps and flags are shared by every instance.
 */
package software.torrozo.nebulous.views;

import app.render.GameRenderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.util.concurrent.atomic.AtomicReference;

import app.layout.TouchControls;

import software.torrozo.nebulous.application.MainActivity;

public class GameView extends GLSurfaceView {
    public final GameRenderer renderer;

    /**
     * Unpacks byte 0 as red, byte 1 as green, byte 2 as blue and byte 3 as alpha, each scaled to
     * 0..1. For example, 0xFF00FF00 with colorBlindMode set becomes 0xFF00AF00, which gives {0,
     * 175/255 ≈ 0.686, 0, 1}.
     */
    public static void setColorFromInt(float[] color, int colorInt) {
        // Swap two bright greens for darker shades
        if (colorBlindMode) {
            if (colorInt == 0xFF00E200)
                colorInt = 0xFF009200;
            if (colorInt == 0xFF00FF00)
                colorInt = 0xFF00AF00;
        }

        int blue = (colorInt >> 16) & 0xFF;
        int green = (colorInt >> 8) & 0xFF;
        int red = (colorInt >> 0) & 0xFF;
        int alpha = (colorInt >> 24) & 0xFF;
        color[0] = red / 255.0f;
        color[1] = green / 255.0f;
        color[2] = blue / 255.0f;
        color[3] = alpha / 255.0f;
    }

    public GameView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // GLSurfaceView needs the client version set before setRenderer, which also starts the
        // render thread.
        setEGLContextClientVersion(2);
        // The cast needs the view's context to be MainActivity; any other context throws
        // ClassCastException here.
        renderer = new GameRenderer(this, (MainActivity) this.getContext());

        setRenderer(renderer);

    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Refreshed on every size change, so the renderer always sees the current display metrics.
        renderer.displayMetrics = displayMetrics;
    }

    public void setBgStartTime(long time) {
        // Written through the atomic reference because the renderer reads it on GLSurfaceView's
        // separate render thread.
        this.renderer.lastTimeMillis.set(time);
    }

    public void setGameController(TouchControls gameController) {
        // The controls get the same display metrics before they become the renderer's palette.
        gameController.metrics = getResources().getDisplayMetrics();
        this.renderer.palette = gameController;
    }

    /**
     * Touches, mouse and controller motion on the game go to the on-screen controls; a mouse's and a
     * controller's on the game screen only, not through the game menu over it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TouchControls controls = renderer.palette;
        // With no controls set, touches are reported as not handled.
        return controls != null && controls.handleTouch(this, event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        TouchControls controls = renderer.palette;
        // Because && binds tighter than ||, the event falls back to the superclass when there are
        // no controls, when currentScreen is not 10, or when handleTouch returns false.
        return controls != null && ((MainActivity) getContext()).currentScreen == 10 && controls.handleTouch(this, event)
                || super.onGenericMotionEvent(event);
    }

    public static final AtomicReference screenshotRef = new AtomicReference(null);
    public static Bitmap firstBitmap = null, secondBitmap = null, thirdBitmap = null, fourthBitmap = null, fifthBitmap = null, sixthBitmap = null, seventhBitmap = null, eighthBitmap = null, ninthBitmap = null;
    public static boolean colorBlindMode = false, auxiliaryFlag = false;
    /** Set when the texture settings change; the renderer releases every texture on its next frame. */
    public static volatile boolean regenerateTextures = false;

    public void setScreenshot(boolean on) {
        // Only sets the renderer's captureRequested flag; any capture itself happens in the
        // renderer.
        this.renderer.captureRequested = on;
    }
}
