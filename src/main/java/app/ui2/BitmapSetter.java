package app.ui2;

import android.graphics.Bitmap;

import software.torrozo.nebulous.views.GameView;

/**
 * Puts a bitmap into one GameView static slot and redraws the screen's skin images. Mode 3 is
 * custom skin 1, 1 custom skin 2, 2 pet 1, 0 pet 2, and any other value the particle.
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
                GameView.eighthBitmap = bitmap;
                renderer.screen.updateSkinImages();
                return;
            case 1:
                GameView.sixthBitmap = bitmap;
                renderer.screen.updateSkinImages();
                return;
            case 2:
                GameView.seventhBitmap = bitmap;
                renderer.screen.updateSkinImages();
                return;
            case 3:
                GameView.fifthBitmap = bitmap;
                renderer.screen.updateSkinImages();
                return;
            default:
                GameView.ninthBitmap = bitmap;
                renderer.screen.updateSkinImages();
                return;
        }
    }
}
