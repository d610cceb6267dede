package app.callback;

import android.graphics.Bitmap;

import app.network2.ReviewStatus;

/**
 * Receives a custom skin's image from GetSkinData (ServerResponseHandler kind 2): the bitmap, or
 * null, with its review status.
 */
public interface SkinImageCallback {
    void onImageResultWithInfo(int type, Bitmap bmp, ReviewStatus status);
}
