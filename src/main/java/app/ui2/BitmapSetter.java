package app.ui2;

import android.graphics.Bitmap;

import software.torrozo.nebulous.views.GameView;

/**
 * Puts a bitmap into one GameView static slot and redraws the screen. Mode 0 is skin, 1 pet, 2
 * second pet, 3 hat, and any other value is the trail.
 */
public final class BitmapSetter implements Runnable {
    public final int mode;
    public final BlobConfigSpinnerListener renderer;
    public final Bitmap bitmap;

    public BitmapSetter(BlobConfigSpinnerListener renderer, Bitmap bitmap, int mode) {
        this.mode = mode;
        this.renderer = renderer;
        this.bitmap = bitmap;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        Bitmap bitmap = this.bitmap;
        BlobConfigSpinnerListener renderer = this.renderer;
        switch (mode) {
            case 0:
                // The bitmap is assigned before the redraw so the redraw picks it up.
                GameView.skinBitmap = bitmap;
                renderer.screen.redraw();
                return;
            case 1:
                GameView.petBitmap = bitmap;
                renderer.screen.redraw();
                return;
            case 2:
                GameView.secondPetBitmap = bitmap;
                renderer.screen.redraw();
                return;
            case 3:
                GameView.hatBitmap = bitmap;
                renderer.screen.redraw();
                return;
            default:
                GameView.trailBitmap = bitmap;
                renderer.screen.redraw();
                return;
        }
    }
}
