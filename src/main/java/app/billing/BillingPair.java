/*
 * Copies fields a and b of the given object as key and value.
 */
package app.billing;

public final class BillingPair {
    public final String key;
    public final String value;

    public BillingPair(com.facebook.internal.v_2 value) {
        this.key = value.a;
        this.value = value.b;
    }
}
