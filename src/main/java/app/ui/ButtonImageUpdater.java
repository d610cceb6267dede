/*
 * Sets a bitmap on an ImageButton, and the mode chosen at construction decides whether the
 * button's background is also changed.
 */
package app.ui;

import android.graphics.Bitmap;
import android.widget.ImageButton;

import app.network2.BitmapCache;
import software.torrozo.nebulous.R;

public final class ButtonImageUpdater implements Runnable {
    public final int mode;
    public final ImageButton button;
    public final Bitmap bitmap;

    public ButtonImageUpdater(ImageButton imageButton, Bitmap bitmap, int mode) {
        this.mode = mode;
        this.button = imageButton;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                ImageButton imageButton = this.button;
                Bitmap bitmap = this.bitmap;
                imageButton.setImageBitmap(bitmap);
                // Modes 0 and 1 show a green background only when a real image arrived, meaning
                // neither null nor BitmapCache.placeholder. In every other case the background is
                // red.
                int n = bitmap != null && bitmap != BitmapCache.placeholder ? R.drawable.button_menu_green : R.drawable.button_menu_red;
                imageButton.setBackgroundResource(n);
                break;
            }
            case 1: {
                ImageButton imageButton = this.button;
                Bitmap bitmap = this.bitmap;
                imageButton.setImageBitmap(bitmap);
                int n = bitmap != null && bitmap != BitmapCache.placeholder ? R.drawable.button_menu_green : R.drawable.button_menu_red;
                imageButton.setBackgroundResource(n);
                break;
            }
            default:
                // Any other mode only replaces the image and leaves the background as it was.
                this.button.setImageBitmap(this.bitmap);
        }
    }
}
