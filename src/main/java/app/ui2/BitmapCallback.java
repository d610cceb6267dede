/*
 * Hands a loaded bitmap to the UI thread by posting a BitmapSetter on the activity of the panel's
 * screen. The setter code is translated from this callback's kind, and the index argument is not
 * used.
 */
package app.ui2;

import android.app.Activity;
import android.graphics.Bitmap;

import app.network2.ImageLoadCallback;

public final class BitmapCallback implements ImageLoadCallback {
public final int kind;
public final BlobConfigSpinnerListener panel;

public BitmapCallback(BlobConfigSpinnerListener panel, int kind) {
	this.kind = kind;
	this.panel = panel;
}

@Override
public final void onBitmapLoaded(int index, Bitmap image) {
	// The activity is read once per callback. When it is null the screen is detached and the image
	// is dropped without being shown.
	Activity activity = panel.screen.mainActivity;
	
	// The kind is remapped before it reaches BitmapSetter: 0 becomes 3, 3 becomes 0, 1 and 2 stay
	// the same, and any other value becomes 4. For example, kind 3 builds setter code 0.
	switch (kind) {
	case 0:
		if (activity != null)
			activity.runOnUiThread(new BitmapSetter(panel, image, 3));
		break;
	case 1:
		if (activity != null)
			activity.runOnUiThread(new BitmapSetter(panel, image, 1));
		break;
	case 2:
		if (activity != null)
			activity.runOnUiThread(new BitmapSetter(panel, image, 2));
		break;
	case 3:
		if (activity != null)
			activity.runOnUiThread(new BitmapSetter(panel, image, 0));
		break;
	default:
		if (activity != null)
			activity.runOnUiThread(new BitmapSetter(panel, image, 4));
	}

}

}
