package app.network2;
// The Play Billing Library internals that were inlined into BillingManager (reading the account identifiers out of the
// purchase JSON; the Product, QueryProductDetailsParams and ConsumeParams builders with their checks), kept here out of
// the build; BillingManager.java now calls the public Billing API, whose builders make the same checks.

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

import org.json.JSONObject;

import app.bridge.MultiHandler;
import billinginfo.ProductQueryBuilder;

final class BillingManagerLibraryCopy {
    static ProductQueryBuilder getAccountIdentifiers(Purchase purchase) {
            JSONObject purchaseJson = purchase.c;
            String obfuscatedAccountId = purchaseJson.optString("obfuscatedAccountId");
            String obfuscatedProfileId = purchaseJson.optString("obfuscatedProfileId");
            ProductQueryBuilder hash;
            if (obfuscatedAccountId == null && obfuscatedProfileId == null)
                hash = null;
            else
                hash = new ProductQueryBuilder(obfuscatedAccountId);
            return hash;
    }

    static MultiHandler queryProductDetailsParams(ArrayList products, String sku) {
                com.facebook.internal.v_2 product = new com.facebook.internal.v_2();
                product.b = "inapp";
                product.a = sku;

                products.add(product.a());

            MultiHandler params = new MultiHandler(17);
            params.setProductList(products);
            if (params.delegate == null)
                throw new IllegalArgumentException("Product list must be set to a non empty list.");
            return params;
    }

    static MultiHandler queryProductDetailsParams(String skuId) {
            ArrayList products = new ArrayList<>();

            com.facebook.internal.v_2 product = new com.facebook.internal.v_2();
            product.b = "inapp";
            product.a = skuId;

            products.add(product.a());

            MultiHandler params = new MultiHandler(17);
            params.setProductList(products);
            if (params.delegate == null)
                throw new IllegalArgumentException("Product list must be set to a non empty list.");
            return params;
    }

    static m2.g_2 consumeParams(String purchaseToken) {
            if (purchaseToken == null)
                throw new IllegalArgumentException("Purchase token must be set");

            m2.g_2 consumeParams = new m2.g_2();
            consumeParams.a = purchaseToken;
            return consumeParams;
    }
}
