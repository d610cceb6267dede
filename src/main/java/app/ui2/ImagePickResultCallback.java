/*
 * Activity-result callback for the custom skin screen, selected by id: 0 handles the image
 * picker's result, any other value handles a permission request. A picked image is decoded into
 * the skin bitmap, and a granted permission reopens the picker.
 */
package app.ui2;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;
import java.util.Objects;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.ui3.AppUtils;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class ImagePickResultCallback implements ActivityResultCallback {
   public final int id;
   public final CustomSkinFragment fragment;

   public ImagePickResultCallback(CustomSkinFragment fragment, int id) {
      this.id = id;
      this.fragment = fragment;
   }

   @Override
   public final void onActivityResult(Object result) {
      int id = this.id;
      CustomSkinFragment fragment = this.fragment;
      // id 0 handles the picked image, otherwise the permission request result
      switch (id) {
         case 0: {
            ActivityResult activityResult = (ActivityResult) result;
            // -1 is Activity.RESULT_OK; a cancelled pick is ignored silently.
            if (activityResult.getResultCode() == -1) {
               try {
                  Intent data = activityResult.getData();
                  // A missing intent or URI throws here and ends in the error dialog below, whose
                  // message may then be null.
                  Objects.requireNonNull(data);
                  Uri uri = data.getData();
                  Objects.requireNonNull(uri);
                  // try-with-resources closes the stream after decoding, even if setSkinBitmap
                  // throws.
                  try (InputStream in = fragment.mainActivity.getContentResolver().openInputStream(uri)) {
                     fragment.setSkinBitmap(BitmapFactory.decodeStream(in, null, MainActivity.decodeOptions), true);
                  }
                  // Checked only after the bitmap was set without an exception.
                  fragment.enableCheckBox.setChecked(true);
               } catch (Exception ex) {
                  AppUtils.showDialog(fragment.mainActivity, fragment.getString(R.string.ERROR), ex.getMessage(), fragment.getString(R.string.OK), null);
               }
            }
            return;
         }
         default:
            // The result is the Boolean grant flag; a denial shows a missing-permissions error
            // instead.
            if ((Boolean) result) {
               fragment.openImagePicker(false);
            } else {
               AppUtils.showDialog(fragment.mainActivity, fragment.getString(R.string.ERROR), fragment.getString(R.string.Missing_Permissions), fragment.getString(R.string.OK), null);
            }
            return;
      }
   }
}
