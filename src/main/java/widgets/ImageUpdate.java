package widgets;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Puts a loaded image on a view, on the UI thread (kind 2: a player row's avatar button,
 * ResponseHandler's image callback).
 */
public final class ImageUpdate implements Runnable {
    public final ImageView view;
    public final Bitmap bitmap;
    public final int kind;

    public ImageUpdate(ImageView view, Bitmap bitmap, int kind) {
        this.view = view;
        this.bitmap = bitmap;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (view != null)
            view.setImageBitmap(bitmap);
    }
}
