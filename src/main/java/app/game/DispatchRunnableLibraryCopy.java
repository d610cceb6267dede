package app.game;
// The library code (Google datatransport upload guard, R8-merged into DispatchRunnable as its kind 1) kept here out of the build;
// nothing of the game creates kind 1. Also the Play Billing builder internals (ProductDetailsParams / BillingFlowParams
// build()) inlined into the default (billing flow) case, which now calls the public builders. DispatchRunnable.java holds the game's own kinds.

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.internal.ads.tg;

import com.google.android.gms.internal.measurement.g3_2;

import java.util.ArrayList;
import java.util.Objects;

final class DispatchRunnableLibraryCopy {
    Object target;
    Object subject;
    Object payload;
    int value;

    void run() {
        switch (1) {
            case 1: {
                tg uploader = (tg) this.target;
                a4.i context = (a4.i) this.subject;
                int attempt = value;
                Runnable callback = (Runnable) this.payload;
                i4.c_2 guard = (i4.c_2) uploader.e;
                try {
                    h4.d_2 store = (h4.d_2) uploader.b;
                    Objects.requireNonNull(store);
                    ((h4.h_2) guard).g(new c3.c_2(store, 9));
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) ((Context) uploader.f_2)
                            .getSystemService("connectivity")).getActiveNetworkInfo();
                    // getActiveNetworkInfo returns null when there is no active network. Both null
                    // and not-connected take the else branch.
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        uploader.j(context, attempt);
                    } else {
                        ((h4.h_2) guard).g(new g4.d_2(uploader, context, attempt));
                    }
                } catch (i4.a_2 e) {
                    ((i6.e_2) uploader.c).z(context, attempt + 1, false);
                } finally {
                    // The callback runs whether the device was online, offline, or i4.a_2 was
                    // caught (that handler passes attempt + 1). Other exceptions still propagate
                    // after it runs.
                    callback.run();
                }
                return;
            }
        }
    }

    void launchBillingFlow(BillingManagerCopy manager, ArrayList productList, int requestId) {
                        ArrayList list = new ArrayList<>();
                        g3_2 paramsBuilder = new g3_2(17, false);
                        // Only the first product in the list is used.
                        m2.i productDetails = (m2.i) productList.get(0);
                        paramsBuilder.b = productDetails;
                        if (productDetails.a() != null) {
                            String offerToken = productDetails.a().b;
                            // The offer token is copied only when both the offer object and its
                            // token are non-null.
                            if (offerToken != null) {
                                paramsBuilder.c = offerToken;
                            }
                        }
                        m2.i details = (m2.i) paramsBuilder.b;
                        if (details == null) {
                            throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                        }
                        // When details.h is set, a missing offer token throws here. The catch
                        // below absorbs it, so no flow is launched and purchaseFlowStarted keeps
                        // its value.
                        if (details.h != null && (String) paramsBuilder.c == null) {
                            throw new NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.");
                        }
                        list.add(new m2.d_2(paramsBuilder));
                        m2.c_2 flowBuilder = new m2.c_2();
                        com.google.android.gms.internal.ads.e1_2 updateParams =
                                new com.google.android.gms.internal.ads.e1_2(6);
                        updateParams.b = true;
                        flowBuilder.c = updateParams;
                        flowBuilder.b = new ArrayList<>(list);
                        // The request id travels as its decimal string: 7 becomes "7".
                        flowBuilder.a = "" + requestId;
                        h0.l_2 flowParams = flowBuilder.a();
                        manager.client.n(manager.activity, flowParams);
    }

    static final class BillingManagerCopy {
        Object client;
        Object activity;
    }
}
