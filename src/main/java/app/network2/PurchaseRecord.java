/*
 * Holds one purchase, built either from a billing-library Purchase or from a JSON object. A record
 * built from a Purchase starts unacknowledged with no activation date, and its account ids come
 * from the purchase and the caller. A record built from JSON is marked acknowledged and leaves
 * signature, purchaseToken and developerPayload null. Each JSON field is read in its own try
 * block, so one missing or malformed field does not stop the others from being read.
 */
package app.network2;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import java.util.Date;
import java.util.logging.Level;

import org.json.JSONObject;

import app.ui3.AppUtils;

public final class PurchaseRecord {
    public String orderId;
    public final String signature;
    public String productId;
    public final String purchaseToken;
    public Date activatedDate;
    public final String developerPayload;
    public boolean acknowledged;
    public int targetAccountId;
    public int sourceAccountId;

    public PurchaseRecord(Purchase purchase, int sourceAccountId) {
        // Only the first product id is kept, and an empty product list throws here.
        this.productId = purchase.getProducts().get(0);
        String str = purchase.getOrderId();
        // An empty or null order id is stored as null, never as an empty string.
        this.orderId = TextUtils.isEmpty(str) ? null : str;
        this.signature = purchase.getSignature();
        this.purchaseToken = purchase.getOriginalJson();
        this.developerPayload = purchase.getPurchaseToken();
        this.acknowledged = false;
        this.activatedDate = null;
        // The target account is read from the purchase itself, while the source account is
        // whatever the caller passes.
        this.targetAccountId = BillingManager.getAccountId(purchase);
        this.sourceAccountId = sourceAccountId;
    }

    public PurchaseRecord(JSONObject jsonObject) {
        try {
            // getString throws when "Type" is absent, so the catch leaves productId null.
            this.productId = jsonObject.getString("Type");
        } catch (Exception e) {
            Level level = Level.SEVERE;
            e.getMessage();
            this.productId = null;
        }
        try {
            this.orderId = jsonObject.has("OrderID") ? jsonObject.getString("OrderID") : null;
        } catch (Exception e) {
            Level level = Level.SEVERE;
            e.getMessage();
            this.orderId = null;
        }
        this.signature = null;
        this.purchaseToken = null;
        this.developerPayload = null;
        this.acknowledged = true;
        try {
            // A missing ActivatedUtc key or a failed parse both leave activatedDate null.
            this.activatedDate = AppUtils.parseDate(jsonObject.getString("ActivatedUtc"));
        } catch (Exception e) {
            Level level = Level.SEVERE;
            e.getMessage();
            this.activatedDate = null;
        }
        try {
            // A missing TargetAccountID gives -1, and so does a value that getInt cannot convert,
            // through the catch.
            this.targetAccountId = jsonObject.has("TargetAccountID") ? jsonObject.getInt("TargetAccountID") : -1;
        } catch (Exception e) {
            Level level = Level.SEVERE;
            e.getMessage();
            this.targetAccountId = -1;
        }
        try {
            this.sourceAccountId = jsonObject.has("SourceAccountID") ? jsonObject.getInt("SourceAccountID") : -1;
        } catch (Exception e) {
            Level level = Level.SEVERE;
            e.getMessage();
            this.sourceAccountId = -1;
        }
    }
}
