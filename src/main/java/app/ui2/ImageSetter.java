/*
 * Holds an ImageView and a Bitmap and, when run, sets the bitmap on the view; as a Runnable it can
 * be posted to a handler or a view's queue.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class ImageSetter implements Runnable {

    public final ImageView target;
    public final Bitmap bitmap;
    public final int mode;

    public ImageSetter(ImageView view, Bitmap image, int mode) {
        this.mode = mode;
        this.target = view;
        this.bitmap = image;
    }

    @Override
    final public void run() {
        int m = this.mode;
        Bitmap image = this.bitmap;
        ImageView iv = this.target;
        // Every mode value, 0 or otherwise, ends in the same setImageBitmap call.
        switch (m) {
            default:
                iv.setImageBitmap(image);
                break;
            case 0:
                iv.setImageBitmap(image);
                break;
        }
    }
}
