/*
 * Image-load callback that forwards each loaded bitmap to the UI thread, where an ImageSetter
 * applies it to the stored ImageView; the width argument is ignored.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import software.torrozo.nebulous.application.MainActivity;
import app.network2.ImageLoadCallback;

public final class BitmapCallbackHandler implements ImageLoadCallback
{
    public final int mode;
    public final MainActivity activity;
    public final ImageView imageView;

    public BitmapCallbackHandler(MainActivity activity, ImageView imageView, int mode)
    {
       this.mode = mode;
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(int width, Bitmap bmp)
    {
        // Modes map inverted onto ImageSetter: mode 0 passes 1, and every other mode passes 0.
        switch (mode) {
            case 0:
                activity.runOnUiThread(new ImageSetter(imageView, bmp, 1));
                return;
            default:
                activity.runOnUiThread(new ImageSetter(imageView, bmp, 0));
        }
    }
}
