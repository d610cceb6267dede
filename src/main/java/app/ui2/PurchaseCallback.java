/*
 * Receives results for the shop: a loaded list of purchase records, which the shop fragment merges
 * into its items, and a JSON response whose VIPEnabled flag is passed to the shop fragment.
 */
package app.ui2;

import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.network2.JsonHandler;
import app.network2.PurchaseRecord;
import software.torrozo.nebulous.application.MainActivity;

public final class PurchaseCallback implements JsonHandler {
    public final ShopFragment fragment;

    public PurchaseCallback(ShopFragment shopFragment) {
        this.fragment = shopFragment;
    }

    public void onPurchasesLoaded(ArrayList it) {
        ShopFragment fragment = this.fragment;
        MainActivity activity = fragment.mainActivity;
        // With no activity nothing is touched, not even itemsReady.
        if (activity == null) {
            return;
        }
        // Set before the null check, so it is true even when loading failed.
        fragment.itemsReady = true;
        int index = 0;
        if (it != null) {
            int size = it.size();
            while (index < size) {
                Object o = it.get(index);
                index++;
                // The fragment matches or adds each record, and the UI refresh runs once, after
                // the whole list.
                fragment.findOrAddItem((PurchaseRecord) o);
            }
            fragment.refreshOnUiThread(1);
            return;
        }
        // A null list is treated as a failure and is only reported with a toast.
        Toast.makeText(activity, "Failed to find purchases for this device.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(String tag, JSONObject jobject) throws JSONException {
        // getBoolean throws JSONException when the key is missing or not a boolean, and
        // setVipChecked is then skipped.
        boolean vipEnabled = jobject.getBoolean("VIPEnabled");
        this.fragment.setVipChecked(vipEnabled);
    }
}
