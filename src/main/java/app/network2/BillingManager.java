package app.network2;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;

import org.json.JSONObject;

import app.bridge.MultiHandler;
import app.net.dispatch.ResponseHandler;
import app.ui2.ServerResponseHandler;
import billinginfo.ProductQueryBuilder;
import bridge.TaskDispatcher;

import software.torrozo.nebulous.application.MainActivity;

/**
 * Wraps the billing client for in-app products. Each call returns early when billingClient.m() is
 * false, and exceptions are logged instead of rethrown.
 */
public final class BillingManager implements m2.m_2
{
    public static final HashSet plasmaBoostSkus = new HashSet(Arrays.asList(
            "plasma_boost_2h",
            "plasma_boost_1d",
            "plasma_boost_7d"
    ));

    public final MainActivity activity;

    public boolean ready = false;
    public m2.b_2 billingClient = null;

    public Purchase lastPurchase = null;
    public boolean pending = false;

    /**
     * Finds the account a purchase targets. An account id read from the purchase JSON wins, and a
     * targetAccountID in the developer payload comes next. For example, a payload of
     * {"targetAccountID":42} with no account id gives 42, and -1 means neither could be read.
     */
    public static int getAccountId(Purchase purchase)
    {
        try
        {
            JSONObject purchaseJson = purchase.c;
            String obfuscatedAccountId = purchaseJson.optString("obfuscatedAccountId");
            String obfuscatedProfileId = purchaseJson.optString("obfuscatedProfileId");
            ProductQueryBuilder hash;
            if (obfuscatedAccountId == null && obfuscatedProfileId == null)
                hash = null;
            else
                hash = new ProductQueryBuilder(obfuscatedAccountId);
            if (hash != null)
            {
                String accountId = hash.accountId;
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
            // A missing or non-JSON payload throws here, which falls through to -1.
            JSONObject payloadJson = new JSONObject(purchase.c.optString("developerPayload"));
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

    /**
     * Purchase updates are handed to the UI thread before they are handled.
     */
    public void d(m2.f result, List purchases)
    {
        activity.runOnUiThread(new HatClickListener(BillingManager.this, result, purchases, 0));
    }

    /**
     * Queries each SKU as an "inapp" product, and the ResponseHandler passes the results to
     * listener. If billingClient is still null, the call throws and the exception is only logged.
     */
    public void queryProductDetails(final ArrayList skuList, final ProductsListener listener)
    {
        try
        {
            if (!billingClient.m())
                return;

            ArrayList products = new ArrayList<>();

            int size = skuList.size();
            int index = 0;
            while (index < size)
            {
                Object o = skuList.get(index);
                ++index;

                String sku = (String) o;

                com.facebook.internal.v_2 product = new com.facebook.internal.v_2();
                product.b = "inapp";
                product.a = sku;

                products.add(product.a());
            }

            MultiHandler params = new MultiHandler(17);
            params.setProductList(products);
            if (params.delegate == null)
                throw new IllegalArgumentException("Product list must be set to a non empty list.");

            billingClient.o(new TaskDispatcher(params), new ResponseHandler(BillingManager.this, listener));
        }
        catch (Exception e)
        {
            Level level = Level.SEVERE;
            e.getMessage();
        }
    }

    /**
     * Requests details for the single skuId. The ServerResponseHandler gets the result along with
     * requestID.
     */
    public void launchPurchaseFlow(int requestID, String skuId)
    {
        try
        {
            if (!billingClient.m())
                return;

            ArrayList products = new ArrayList<>();

            com.facebook.internal.v_2 product = new com.facebook.internal.v_2();
            product.b = "inapp";
            product.a = skuId;

            products.add(product.a());

            MultiHandler params = new MultiHandler(17);
            params.setProductList(products);
            if (params.delegate == null)
                throw new IllegalArgumentException("Product list must be set to a non empty list.");

            billingClient.o(new TaskDispatcher(params), new ServerResponseHandler(BillingManager.this, requestID, 1));
        }
        catch (Exception e)
        {
            Level level = Level.SEVERE;
            e.getMessage();
        }
    }

    /**
     * Consuming the purchase token lets the product be bought again. The sku is handed to the
     * response handler.
     */
    public void consumePurchase(String purchaseToken, final String sku)
    {
        try
        {
            if (!billingClient.m())
                return;
            // A null token is rejected before the client is called, and the catch below only logs
            // it.
            if (purchaseToken == null)
                throw new IllegalArgumentException("Purchase token must be set");

            m2.g_2 consumeParams = new m2.g_2();
            consumeParams.a = purchaseToken;

            billingClient.k(new ResponseHandler(17, BillingManager.this, sku), consumeParams);
        }
        catch (Exception e)
        {
            Level level = Level.SEVERE;
            e.getMessage();
        }
    }
}
