/*
 * Runs one of two billing steps on a worker, chosen by kind. Kind 0 walks a purchase list and
 * hands each eligible purchase to redeemPurchase. Any other kind checks that the billing result
 * succeeded, then calls processPurchases with the shared BillingManager.pending flag set. That
 * flag is true only while processPurchases runs. Kind-0 work reads it both to filter purchases and
 * to choose the first redeem argument, so its outcome depends on whether it runs inside that
 * window.
 */
package app.network2;

import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.logging.Level;

import com.android.billingclient.api.BillingResult;

public final class PurchaseTask implements Runnable {
    public final BillingResult result;
    public final List<Purchase> purchases;
    public final BillingManager manager;
    public final int kind;

    public PurchaseTask(BillingManager billingManager, BillingResult billingResult, List<Purchase> list, int kind) {
        this.kind = kind;
        this.manager = billingManager;
        this.result = billingResult;
        this.purchases = list;
    }

    @Override
    public final void run() {
        // Kind 0 redeems purchases. Every other value, not just 1, takes the default branch.
        switch (kind) {
            case 0: {
                BillingManager billingManager = this.manager;
                BillingResult billingResult = this.result;
                try {
                    Level level = Level.INFO;
                    int responseCode = billingResult.getResponseCode();
                } catch (Exception e) {
                    Level level = Level.SEVERE;
                    e.getMessage();
                    return;
                }
                List<Purchase> list = this.purchases;
                // A null purchase list ends the task with nothing redeemed, and an empty one loops
                // zero times.
                if (list == null) {
                    return;
                }
                try {
                    for (Purchase purchase : list) {
                        try {
                            // Pending purchases and purchases with no product are skipped. While
                            // pending is set, a purchase whose first product is in plasmaBoostSkus
                            // is skipped too.
                            if (purchase.getPurchaseState() != Purchase.PurchaseState.PENDING && !purchase.getProducts().isEmpty()
                                    && (!billingManager.pending || !BillingManager.plasmaBoostSkus.contains(purchase.getProducts().get(0)))) {
                                // Any product id containing "remove_ads" is remembered as
                                // lastPurchase. With several such purchases in one list, the last
                                // one wins.
                                if (purchase.getProducts().get(0).contains("remove_ads")) {
                                    billingManager.lastPurchase = purchase;
                                }
                                // The first argument is the inverse of pending, so it is true when
                                // this runs outside a processPurchases call.
                                billingManager.activity.networkExecutors.redeemPurchase(!billingManager.pending, purchase.getProducts().get(0), purchase.getPurchaseToken(), purchase.getOriginalJson(), purchase.getSignature(), BillingManager.getAccountId(purchase));
                            }
                        } catch (Exception e) {
                            // Errors are caught per purchase, so one bad purchase does not stop
                            // the rest of the list.
                            Level level = Level.SEVERE;
                            e.getMessage();
                        }
                    }
                    return;
                } catch (Exception e) {
                    Level level = Level.SEVERE;
                    e.getMessage();
                    return;
                }
            }
            default: {
                List<Purchase> list = this.purchases;
                BillingManager billingManager = this.manager;
                billingManager.getClass();
                BillingResult billingResult = this.result;
                // Response code 0 is the billing library's OK. Any other code returns without
                // processing anything.
                if (billingResult.getResponseCode() == 0) {
                    billingManager.pending = true;
                    try {
                        billingManager.processPurchases(billingResult, list);
                        return;
                    } finally {
                        billingManager.pending = false;
                    }
                }
                return;
            }
        }
    }
}
