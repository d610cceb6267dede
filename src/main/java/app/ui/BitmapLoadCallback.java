/*
 * Receives a decoded bitmap for an emote grid button and passes it to the activity's UI thread,
 * because views may only be changed there. The mode fixed at construction picks which
 * ButtonImageUpdater variant applies the image.
 */
package app.ui;

import android.graphics.Bitmap;
import android.widget.ImageButton;

import app.network2.ImageLoadCallback;

public final class BitmapLoadCallback implements ImageLoadCallback {

    public final int mode;
    public final EmoteGridAdapter owner;
    public final ImageButton button;

    public BitmapLoadCallback(EmoteGridAdapter owner, ImageButton button, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void onBitmapLoaded(int pos, Bitmap bitmap) {
        // Mode 0 maps to updater mode 1, and every other mode maps to updater mode 0. The pos
        // argument is ignored.
        switch (mode) {
            case 0: {
                owner.activity.runOnUiThread(new ButtonImageUpdater(button, bitmap, 1));
                return;
            }
            default: {
                owner.activity.runOnUiThread(new ButtonImageUpdater(button, bitmap, 0));
                return;
            }
        }
    }
}
