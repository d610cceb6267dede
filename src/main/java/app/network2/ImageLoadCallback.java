/*
 * Callback that receives a Bitmap together with an integer id.
 */
package app.network2;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
   void onBitmapLoaded(int id, Bitmap bitmap);
}
