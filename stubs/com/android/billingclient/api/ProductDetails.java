// Stand-in for com.android.billingclient.api.ProductDetails (Google Play Billing Library). The
// stand-in BillingClient sells nothing, so none is ever made.
package com.android.billingclient.api;

public abstract class ProductDetails {
    public abstract String getProductId();

    public abstract OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails();

    public abstract static class OneTimePurchaseOfferDetails {
        public abstract String getFormattedPrice();
    }
}
