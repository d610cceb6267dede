// Stand-in for com.android.billingclient.api.Purchase (Google Play Billing Library): a purchase read
// from Google Play's purchase JSON. The stand-in BillingClient never makes one; only a test may.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject parsedJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.parsedJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return parsedJson.optString("orderId");
    }

    public String getPurchaseToken() {
        return parsedJson.optString("token", parsedJson.optString("purchaseToken"));
    }

    /** PurchaseState.PENDING for a purchase Google Play marks pending (4 in its JSON), else PURCHASED. */
    public int getPurchaseState() {
        return parsedJson.optInt("purchaseState", 1) != 4 ? PurchaseState.PURCHASED : PurchaseState.PENDING;
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray productIds = parsedJson.optJSONArray("productIds");
        if (productIds != null) {
            for (int i = 0; i < productIds.length(); i++)
                products.add(productIds.optString(i));
        } else if (parsedJson.has("productId")) {
            products.add(parsedJson.optString("productId"));
        }
        return products;
    }

    public String getDeveloperPayload() {
        return parsedJson.optString("developerPayload");
    }

    public AccountIdentifiers getAccountIdentifiers() {
        String obfuscatedAccountId = parsedJson.optString("obfuscatedAccountId");
        String obfuscatedProfileId = parsedJson.optString("obfuscatedProfileId");
        if (obfuscatedAccountId == null && obfuscatedProfileId == null)
            return null;
        return new AccountIdentifiers(obfuscatedAccountId);
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }
}
