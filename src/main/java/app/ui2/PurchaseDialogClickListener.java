/*
 * Handles a shop dialog button, and the mode given at construction picks the action. Mode 0 shows
 * a loading text and redeems the last stored purchase through the network executors. Mode 1 and
 * every other value only enable the remove-ads button again.
 */
package app.ui2;

import android.content.DialogInterface;

import com.android.billingclient.api.Purchase;

import app.network2.BillingManager;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class PurchaseDialogClickListener implements DialogInterface.OnClickListener
{
    public final int mode;
    public final ShopFragment owner;

    public PurchaseDialogClickListener(ShopFragment fragment, int n)
    {
        mode = n;
        owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        int n = this.mode;
        ShopFragment fragment = this.owner;

        Purchase purchase;

        switch (n)
        {
            // Same action as case 1.
            default:
                fragment.removeAdsButton.setEnabled(true);
                break;
            case 0:
                if (fragment.mainActivity != null)
                {
                    // The loading text is set even when no purchase is stored, and nothing in this
                    // method replaces it.
                    fragment.statusText.setText(fragment.getString(R.string.Loading___));
                    // The activity is reached through the analytics helper of the fragment's
                    // activity, and that activity's own helper holds the stored purchase.
                    MainActivity activity = fragment.mainActivity.analyticsHelper.activity;
                    purchase = activity.analyticsHelper.lastPurchase;
                    // Only the first element of getProducts() is sent, so an empty list throws.
                    if (purchase != null)
                        activity.networkExecutors.redeemPurchase(true,
                                purchase.getProducts().get(0),
                                purchase.getOrderId(),
                                purchase.getOriginalJson(),
                                purchase.getSignature(),
                                BillingManager.getAccountId(purchase));

                }
                break;
            case 1:
                fragment.removeAdsButton.setEnabled(true);
                break;
        }
    }
}
