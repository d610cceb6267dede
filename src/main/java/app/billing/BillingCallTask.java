/*
 * Makes one call on the billing service connection as a Callable and always yields a Bundle. The
 * result is either the service's own reply or a failure bundle built from a BillingResults status
 * when there is no service or the call throws.
 */
package app.billing;

import android.os.Bundle;
import android.os.DeadObjectException;

import com.google.android.gms.internal.play_billing.l1_2;

import java.util.concurrent.Callable;

import listener.ResponseListener;

public final class BillingCallTask implements Callable {
    public final BillingServiceClient service;

    public final int apiVersion;

    public final String sku;
    public final String packageType;
    public final Bundle extras;

    public BillingCallTask(BillingServiceClient client, int version, String type, String skuId, ResponseListener listener, Bundle bundle) {
        service = client;
        apiVersion = version;
        packageType = type;
        sku = skuId;
        extras = bundle;
    }

    @Override
    public final Object call() {
        BillingServiceClient client = service;
        int version = apiVersion;
        String type = packageType;
        String skuId = sku;
        Bundle bundle = extras;
        Bundle ab;
        try {
            com.google.android.gms.internal.play_billing.d_2 billingService;
            // Only the reference is read under the lock, so the remote call below runs without
            // holding it.
            synchronized (client.lock) {
                billingService = client.billingService;
            }
            // No bound service gives a disconnected result with code 119 and skips the call.
            if (billingService == null) {
                ab = l1_2.h(BillingResults.serviceDisconnected, 119);
            } else {
                String packageName = client.context.getPackageName();
                // Arguments go to the remote call as version, package name, type, sku and extras.
                ab = ((com.google.android.gms.internal.play_billing.b_2) billingService).C3(version, packageName, type, skuId, bundle);
            }
        } catch (DeadObjectException deadObjectException) {
            String details = ConfirmClickListener2.describe(deadObjectException);
            ab = l1_2.h(BillingResults.serviceDisconnected, 5);
            // Details are added only when describe returns a value.
            if (details != null) {
                ab.putString("ADDITIONAL_LOG_DETAILS", details);
            }
        } catch (Exception exception) {
            String details = ConfirmClickListener2.describe(exception);
            ab = l1_2.h(BillingResults.serviceError, 5);
            if (details != null) {
                ab.putString("ADDITIONAL_LOG_DETAILS", details);
            }
        }
        return ab;
    }
}
