/*
 * Connects the Play Billing client to the game's purchase handling. Purchase updates arrive in
 * onPurchasesUpdated and are redeemed by PurchaseTask on the UI thread, while processPurchases
 * runs the same task directly. The query and consume methods each build an in-app product request
 * and pass the asynchronous result to a ResponseHandler or ServerResponseHandler that carries the
 * caller's callback, listener, request id or sku. getAccountId recovers the account a purchase was
 * made for.
 */
package app.network2;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;

import org.json.JSONObject;

import app.net.dispatch.ResponseHandler;
import app.ui2.PurchaseCallback;
import app.ui2.ServerResponseHandler;

import software.torrozo.nebulous.application.MainActivity;

/**
 * Wraps the billing client for in-app products. Each call returns early when billingClient.isReady()
 * is false, and exceptions are logged instead of rethrown.
 */
public final class BillingManager implements PurchasesUpdatedListener
{
    /**
     * The three plasma boost product ids.
     */
    public static final HashSet plasmaBoostSkus = new HashSet(Arrays.asList(
            "plasma_boost_2h",
            "plasma_boost_1d",
            "plasma_boost_7d"
    ));

    public final MainActivity activity;

    public boolean purchaseFlowStarted = false;
    /**
     * Assigned elsewhere; while it is null, each method's isReady() call throws inside its try
     * block and the call does nothing.
     */
    public BillingClient billingClient = null;

    public Purchase lastPurchase = null;
    public boolean pending = false;

    public static int getAccountId(Purchase purchase)
    {
        try
        {
            AccountIdentifiers hash = purchase.getAccountIdentifiers();
            if (hash != null)
            {
                String accountId = hash.getObfuscatedAccountId();
                if (accountId != null)
                    return Integer.parseInt(accountId);
            }
        }
        catch (Exception e)
        {
            Level level = Level.SEVERE;
            e.getMessage();
        }

        // Older purchases carry the target account in the developer payload
        try
        {
            JSONObject payloadJson = new JSONObject(purchase.getDeveloperPayload());
            if (payloadJson.has("targetAccountID"))
                return payloadJson.getInt("targetAccountID");
        }
        catch (Exception e)
        {
            Level level = Level.SEVERE;
            e.getMessage();
        }

        return -1;
    }

    public BillingManager(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases)
    {
        // Posted to the UI thread so that redemption runs there, whichever thread the billing
        // client calls back on.
        activity.runOnUiThread(new PurchaseTask(BillingManager.this, result, purchases, 0));
    }

    /**
     * Redeems each purchase in the list, as the purchase updates above do; PurchaseTask sets
     * pending around this call.
     */
    public void processPurchases(BillingResult result, List<Purchase> purchases)
    {
        new PurchaseTask(BillingManager.this, result, purchases, 0).run();
    }

    /**
     * Asks the billing client for the purchases this device owns; the ResponseHandler turns them
     * into records for callback.
     */
    public void updatePurchases(PurchaseCallback callback)
    {
        try
        {
            if (!billingClient.isReady())
                return;

            // Only in-app products are queried; ResponseHandler mode 19 receives the result along
            // with callback.
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new ResponseHandler(19, BillingManager.this, callback));
        }
        catch (Exception e)
        {
            Level level = Level.SEVERE;
            e.getMessage();
        }
    }

    /**
     * Queries details for every id in skuList as in-app products in a single request. Each element
     * must be a String: any other type makes the cast throw, and then no query is sent.
     */
    public void queryProductDetails(final ArrayList skuList, final ProductsListener listener)
    {
        try
        {
            if (!billingClient.isReady())
                return;

            ArrayList products = new ArrayList<>();

            int size = skuList.size();
            int index = 0;
            while (index < size)
            {
                Object o = skuList.get(index);
                ++index;

                String sku = (String) o;

                products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(BillingClient.ProductType.INAPP).build());
            }

            billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), new ResponseHandler(BillingManager.this, listener));
        }
        catch (Exception e)
        {
            Level level = Level.SEVERE;
            e.getMessage();
        }
    }

    public void launchPurchaseFlow(int requestID, String skuId)
    {
        try
        {
            if (!billingClient.isReady())
                return;

            ArrayList products = new ArrayList<>();

            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(skuId).setProductType(BillingClient.ProductType.INAPP).build());

            // This method only queries the product details; ServerResponseHandler receives the
            // result along with requestID.
            billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), new ServerResponseHandler(BillingManager.this, requestID, 1));
        }
        catch (Exception e)
        {
            Level level = Level.SEVERE;
            e.getMessage();
        }
    }

    /**
     * Consumes the purchase with this token so the item can be bought again; ResponseHandler mode
     * 17 receives the result along with sku.
     */
    public void consumePurchase(String purchaseToken, final String sku)
    {
        try
        {
            if (!billingClient.isReady())
                return;
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();

            billingClient.consumeAsync(consumeParams, new ResponseHandler(17, BillingManager.this, sku));
        }
        catch (Exception e)
        {
            Level level = Level.SEVERE;
            e.getMessage();
        }
    }
}
