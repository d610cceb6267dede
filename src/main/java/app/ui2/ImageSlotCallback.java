/*
 * Acts as the per-slot callback for the custom skins gallery. clearClan hides its slot's
 * purchase-count view, and onBitmapLoaded hands a loaded bitmap to the gallery's setSlotBitmap.
 * The slot index fixed at construction picks both the view and the target slot; the index argument
 * of onBitmapLoaded is not used.
 */
package app.ui2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import app.network2.ClanStateListener;
import app.network2.ImageLoadCallback;

public final class ImageSlotCallback implements ClanStateListener, ImageLoadCallback {
    public final ManageCustomSkinsFragment gallery;
    public final int slotIndex;

    public ImageSlotCallback(ManageCustomSkinsFragment gallery, int slotIndex) {
        this.gallery = gallery;
        this.slotIndex = slotIndex;
    }

    @Override
    public final void clearClan() {
        int slotIndex = this.slotIndex;
        gallery.tvPurchaseCounts[slotIndex].setVisibility(View.GONE);
    }

    @Override
    public final void onBitmapLoaded(int index, Bitmap bitmap) {
        String tag = ManageCustomSkinsFragment.TAG;
        BaseFragment2 fragment = this.gallery;
        Activity activity = fragment.mainActivity;
        if (activity == null)
            return;
        // Posted with runOnUiThread so the view change runs on the main thread whichever thread
        // delivers the bitmap.
        activity.runOnUiThread(() -> gallery.setSlotBitmap(slotIndex, bitmap));
    }
}
