/*
 * Binder stub registered under the billing test companion's override-callback descriptor, holding
 * a completer for the result.
 */
package app.billing;

import com.google.android.gms.internal.play_billing.l5_2;

import binder.BinderStub;

public final class BillingOverrideCallback extends BinderStub {

    public final l5_2 completer;

    public BillingOverrideCallback(l5_2 completer) {
        super(1);
        this.attachInterface(this, "com.google.android.apps.play.billingtestcompanion.aidl.IBillingOverrideServiceCallback");
        this.completer = completer;
    }
}
