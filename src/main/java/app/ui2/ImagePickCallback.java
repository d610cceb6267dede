/*
 * Handles the result of a picker launched from OptionsFragment, choosing its work by type. For
 * type 0 it decodes the chosen image from its content Uri and caps its longest side at 4096
 * pixels. It then publishes the bitmap as the game background, shows it on the options button and
 * saves it through PlayerSettings. Any failure along that path reaches the user as an error
 * dialog. Any other type calls pickBackgroundImage(false) on the fragment and ignores the result.
 */
package app.ui2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;
import java.util.Objects;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.network2.PlayerSettings;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;
import software.torrozo.nebulous.views.GameView;

import app.ui3.AppUtils;

public final class ImagePickCallback implements ActivityResultCallback {
    public final int type;
    public final OptionsFragment fragment;

    public ImagePickCallback(OptionsFragment option, int type) {
        this.type = type;
        this.fragment = option;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (this.type) {
            case 0: {
                ActivityResult activityResult = (ActivityResult)result;

                // -1 is the "OK" result code
                if (activityResult.getResultCode() != -1)
                    return;

                try {
                    Intent intent = activityResult.getData();
                    // A missing intent, Uri or decoded bitmap makes requireNonNull throw, which
                    // lands in the catch below, so the user sees a dialog instead of a crash.
                    Objects.requireNonNull(intent);
                    Uri uri = intent.getData();
                    Objects.requireNonNull(uri);
                    Bitmap selectedImage;
                    // try-with-resources closes the stream even when decoding throws.
                    try (InputStream stream = this.fragment.mainActivity.getContentResolver().openInputStream(uri)) {
                        selectedImage = BitmapFactory.decodeStream(stream, null, MainActivity.largeDecodeOptions);
                    }
                    Objects.requireNonNull(selectedImage);

                    int maxDimension = Math.max(selectedImage.getWidth(), selectedImage.getHeight());

                    if (maxDimension > 4096) {
                        // Both sides are multiplied by the same ratio, which keeps the aspect
                        // ratio: an 8000x6000 image gives a ratio of 0.512 and becomes 4096x3072.
                        double ratio = 4096.0 / maxDimension;
                        selectedImage = Bitmap.createScaledBitmap(selectedImage, (int)Math.round(selectedImage.getWidth() * ratio), (int)Math.round(selectedImage.getHeight() * ratio), true);
                    }

                    // The same bitmap instance is stored for the game view, shown on the button
                    // and then saved.
                    GameView.screenshotRef.set(selectedImage);
                    this.fragment.bgImageButton.setImageBitmap(selectedImage);
                    PlayerSettings.saveCustomBackground(selectedImage, this.fragment.mainActivity);
                    return;
                } catch (Exception e) {
                    AppUtils.showDialog(this.fragment.mainActivity, this.fragment.getString(R.string.ERROR), e.getMessage(), this.fragment.getString(R.string.OK), null);
                }
                return;
            }

            default: {
                this.fragment.pickBackgroundImage(false);
            }
        }
    }
}
