/*
 * Each instance carries a mode and three untyped slots, and call() casts the slots according to
 * that mode: modes 0 and 1 add signals to ad click or impression URLs, mode 2 passes a banner
 * query to QueryInfo, modes 3 to 6 talk to the billing service, and any other mode delegates to
 * o6.t_2.f. The billing modes share one pattern: read billingClient.i under the lock
 * billingClient.b, report code 119 if it is null, call the service, and map a DeadObjectException
 * to m2.b0_2.i and any other exception to m2.b0_2.g. Results reach the caller either as the return
 * value or through a listener held in one of the slots.
 */
package app.nas;

import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;

import app.nas.j0_2;
import app.nas.k0_2;
import app.nas.l_2;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.internal.ads.eb_2;
import com.google.android.gms.internal.ads.pc;
import com.google.android.gms.internal.ads.sg;
import com.google.android.gms.internal.ads.uk0;
import com.google.android.gms.internal.ads.za_2;
import com.google.android.gms.internal.ads.zn0;
import com.google.android.gms.internal.play_billing.l1_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

// Runs one of several billing or ad tasks; mode selects which one.
public final class CallableTask implements Callable {
    /**
     * Selects the branch taken in call(); the constructor that takes a billing client fixes it at
     * 5.
     */
    public final int mode;
    /**
     * Mode 0 and 1: l_2; mode 2: j0_2; modes 3, 4 and 6: the billing client m2.b_2; mode 5: the
     * product type string; any other mode: o6.t_2.
     */
    public final Object input;
    /**
     * Mode 0: a Uri; 1: a list of Uris; 2: the AdRequest; 3: m2.g_2 consume params; 4: x1.j_2
     * query params; 5: the m2.l_2 callback; 6: the item type; other modes: the string passed to f.
     */
    public final Object target;
    /**
     * Mode 0 and 1: b6.a_2 view wrapper; 2: k0_2; 3: c3.d_2 listener; 4: m2.j_2 callback; 5: the
     * billing client; 6: the request token; other modes: the JSONObject passed to f.
     */
    public final Object extra;

    /**
     * Arguments land in input, target and extra in that order; callers must pass objects matching
     * the casts of the chosen mode, or call() fails with a ClassCastException.
     */
    public CallableTask(Object input, Object target, Object extra, int mode) {
        this.mode = mode;
        this.input = input;
        this.target = target;
        this.extra = extra;
    }

    /**
     * Queries product details batch by batch, and every exit from the loop ends at the m2.j_2
     * callback in extra with a billing result and the collected list; the method itself returns
     * null.
     */
    private final Object queryProductDetails() {
        m2.b_2 billingClient = (m2.b_2) this.input;
        x1.j_2 params = (x1.j_2) this.target;
        ArrayList arrayList = new ArrayList();
        // The first product's type is sent for every batch, so at least one product must be
        // present before this runs.
        String productType = ((m2.n_2) ((com.google.android.gms.internal.play_billing.b0_2) params.b).get(0)).b;
        List products = (com.google.android.gms.internal.play_billing.b0_2) params.b;
        int size = products.size();
        int start = 0;
        a8.b_2 result;
        // Each error path assigns result and breaks, so result is set whenever the loop ends.
        loop0: while (true) {
            if (start >= size) {
                // Success result: code 0, an empty message and the details gathered from all
                // batches.
                result = new a8.b_2(0, "", arrayList);
                break;
            }
            // products are queried in batches of at most 20
            int next = start + 20;
            // With 45 products the batches cover [0,20), [20,40) and [40,45); only the last end is
            // clamped to size.
            int end = next > size ? size : next;
            // Copies the sublist so the batch is not a view backed by products.
            ArrayList batch = new ArrayList(products.subList(start, end));
            ArrayList<String> productIds = new ArrayList<>();
            int batchSize = batch.size();
            for (int i = 0; i < batchSize; i++) {
                productIds.add(((m2.n_2) batch.get(i)).a);
            }
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("ITEM_ID_LIST", productIds);
            bundle.putString("playBillingLibraryVersion", billingClient.d);
            Bundle response;
            try {
                com.google.android.gms.internal.play_billing.d_2 service;
                // Reads the service reference under the client's lock b and then works with the
                // local copy outside it.
                synchronized (billingClient.b) {
                    service = billingClient.i;
                }
                if (service == null) {
                    result = billingClient.B(m2.b0_2.i, 119, "Service has been reset to null.", null);
                    break;
                }
                // 20 when billingClient.t is set, otherwise 17; it is passed as the first argument
                // to F3.
                int apiVersion = true != billingClient.t ? 17 : 20;
                String packageName = billingClient.g.getPackageName();
                if (billingClient.s) {
                    billingClient.v.getClass();
                }
                String libraryVersion = billingClient.d;
                billingClient.t();
                billingClient.t();
                billingClient.t();
                billingClient.t();
                long longValue = billingClient.z;
                Bundle extraParams = new Bundle();
                l1_2.b(extraParams, libraryVersion, longValue);
                extraParams.putBoolean("enablePendingPurchases", true);
                extraParams.putString("SKU_DETAILS_RESPONSE_FORMAT", "PRODUCT_DETAILS");
                ArrayList offerIdTokens = new ArrayList();
                ArrayList<String> serializedDocIds = new ArrayList<>();
                int paramsSize = batch.size();
                boolean hasOfferIdToken = false;
                for (int i = 0; i < paramsSize; i++) {
                    m2.n_2 product = (m2.n_2) batch.get(i);
                    offerIdTokens.add(null);
                    if (!TextUtils.isEmpty(null)) {
                        hasOfferIdToken = true;
                    }
                    // A first_party product throws here; since this is inside the try, the
                    // exception is caught below as a general Exception and ends the whole query
                    // with code 43.
                    if (product.b.equals("first_party")) {
                        throw new NullPointerException("Serialized DocId is required for constructing ExtraParams to query ProductDetails for all first party products.");
                    }
                }
                if (hasOfferIdToken) {
                    extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                }
                if (!serializedDocIds.isEmpty()) {
                    extraParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                }
                // F3 receives the version, the package name, the first product's type, the ID
                // bundle and the extra parameters.
                response = ((com.google.android.gms.internal.play_billing.b_2) service).F3(apiVersion, packageName, productType, bundle, extraParams);
            } catch (DeadObjectException e2) {
                result = billingClient.B(m2.b0_2.i, 43, "queryProductDetailsAsync got a remote exception (try to reconnect).", e2);
                break;
            } catch (Exception e3) {
                result = billingClient.B(m2.b0_2.g, 43, "queryProductDetailsAsync got a remote exception (try to reconnect).", e3);
                break;
            }
            if (response == null) {
                result = billingClient.B(m2.b0_2.o, 44, "queryProductDetailsAsync got empty product details response.", null);
                break;
            }
            // Without DETAILS_LIST, a nonzero service code is passed on with code 23, while a zero
            // code becomes m2.b0_2.a(6, message) with code 45, because neither data nor an error
            // arrived.
            if (!response.containsKey("DETAILS_LIST")) {
                int responseCode = l1_2.a("BillingClient", response);
                String debugMessage = l1_2.d("BillingClient", response);
                if (responseCode != 0) {
                    result = billingClient.B(m2.b0_2.a(responseCode, debugMessage), 23, zn0.d(responseCode, "getSkuDetails() failed for queryProductDetailsAsync. Response code: "), null);
                } else {
                    result = billingClient.B(m2.b0_2.a(6, debugMessage), 45, "getSkuDetails() returned a bundle with neither an error nor a product detail list for queryProductDetailsAsync.", null);
                }
                break;
            }
            ArrayList<String> stringArrayList = response.getStringArrayList("DETAILS_LIST");
            if (stringArrayList == null) {
                result = billingClient.B(m2.b0_2.o, 46, "queryProductDetailsAsync got null response list", null);
                break;
            }
            // Each JSON entry becomes an m2.i; a single parse failure skips the remaining entries
            // and leaves both loops through loop0.
            for (int i = 0; i < stringArrayList.size(); i++) {
                String detailsJson = stringArrayList.get(i);
                m2.i productDetails;
                try {
                    productDetails = new m2.i(detailsJson);
                } catch (JSONException e) {
                    result = billingClient.B(m2.b0_2.a(6, "Error trying to decode SkuDetails."), 47, "Got a JSON exception trying to decode ProductDetails. \n Exception: ", e);
                    break loop0;
                }
                l1_2.e("BillingClient", "Got product details: ".concat(productDetails.toString()));
                arrayList.add(productDetails);
            }
            // Moves to the next batch start; once next reaches or passes size, the check at the
            // top ends the loop.
            start = next;
        }
        // Rebuilds an m2.f from the code and message in result, whichever path produced it.
        m2.f billingResult = m2.b0_2.a(result.a, (String) result.b);
        ArrayList detailsList = (ArrayList) result.c;
        ((m2.j_2) this.extra).e(billingResult, detailsList);
        return null;
    }

    /**
     * Pages through owned purchases by continuation token and delivers the outcome to the m2.l_2
     * callback in target; the method returns null.
     */
    private final Object queryPurchases() {
        m2.b_2 billingClient = (m2.b_2) this.extra;
        String productType = (String) this.input;
        billingClient.getClass();
        l1_2.e("BillingClient", "Querying owned items, item type: ".concat(String.valueOf(productType)));
        ArrayList arrayList = new ArrayList();
        // n controls both whether the request bundle gets enablePendingPurchases and which service
        // method is called below.
        boolean pendingPurchasesEnabled = billingClient.n;
        billingClient.v.getClass();
        billingClient.v.getClass();
        long longValue = billingClient.z.longValue();
        String libraryVersion = billingClient.d;
        // Built once and reused for every page request.
        Bundle bundle = new Bundle();
        l1_2.b(bundle, libraryVersion, longValue);
        if (pendingPurchasesEnabled) {
            bundle.putBoolean("enablePendingPurchases", true);
        }
        // Null for the first page; each later page sends the token returned by the previous
        // response.
        String continuationToken = null;
        i6.h_2 result;
        loop0: while (true) {
            Bundle response;
            try {
                com.google.android.gms.internal.play_billing.d_2 service;
                synchronized (billingClient.b) {
                    service = billingClient.i;
                }
                if (service == null) {
                    result = billingClient.C(m2.b0_2.i, 119, "Service has been reset to null", null);
                    break;
                }
                if (billingClient.n) {
                    // With n set, E3 is called with the extras bundle and version 19 when s is
                    // set, otherwise 9; without n, D3 is called without extras.
                    response = ((com.google.android.gms.internal.play_billing.b_2) service).E3(true != billingClient.s ? 9 : 19, billingClient.g.getPackageName(), productType, continuationToken, bundle);
                } else {
                    response = ((com.google.android.gms.internal.play_billing.b_2) service).D3(billingClient.g.getPackageName(), productType, continuationToken);
                }
            } catch (DeadObjectException e) {
                result = billingClient.C(m2.b0_2.i, 52, "Got exception trying to get purchases try to reconnect", e);
                break;
            } catch (Exception e2) {
                result = billingClient.C(m2.b0_2.g, 52, "Got exception trying to get purchases try to reconnect", e2);
                break;
            }
            // validate the returned bundle before reading its lists
            m2.f errorResult = m2.b0_2.g;
            m2.u_2 check;
            if (response == null) {
                l1_2.f("BillingClient", "getPurchase() got null owned items list");
                check = new m2.u_2(errorResult, 54);
            } else {
                int responseCode = l1_2.a("BillingClient", response);
                String debugMessage = l1_2.d("BillingClient", response);
                m2.e_2 builder = m2.f.a();
                builder.b = responseCode;
                builder.a = debugMessage;
                m2.f responseResult = builder.a();
                // A nonzero service code keeps the service's own code and message in the result.
                if (responseCode != 0) {
                    l1_2.f("BillingClient", "getPurchase() failed. Response code: " + responseCode);
                    check = new m2.u_2(responseResult, 23);
                } else if (response.containsKey("INAPP_PURCHASE_ITEM_LIST")
                        && response.containsKey("INAPP_PURCHASE_DATA_LIST")
                        && response.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
                    ArrayList<String> itemList = response.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    ArrayList<String> dataList = response.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatureList = response.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    if (itemList == null) {
                        l1_2.f("BillingClient", "Bundle returned from getPurchase() contains null SKUs list.");
                        check = new m2.u_2(errorResult, 56);
                    } else if (dataList == null) {
                        l1_2.f("BillingClient", "Bundle returned from getPurchase() contains null purchases list.");
                        check = new m2.u_2(errorResult, 57);
                    } else if (signatureList == null) {
                        l1_2.f("BillingClient", "Bundle returned from getPurchase() contains null signatures list.");
                        check = new m2.u_2(errorResult, 58);
                    } else {
                        // Success is marked by m2.b0_2.h with code 1; the check below compares
                        // against h by reference.
                        check = new m2.u_2(m2.b0_2.h, 1);
                    }
                } else {
                    l1_2.f("BillingClient", "Bundle returned from getPurchase() doesn't contain required fields.");
                    check = new m2.u_2(errorResult, 55);
                }
            }
            m2.f checkResult = (m2.f) check.b;
            // Any other result stops paging without adding this page's purchases.
            if (checkResult != m2.b0_2.h) {
                result = billingClient.C(checkResult, check.a, "Purchase bundle invalid", null);
                break;
            }
            // The three lists are read in parallel by index over the data list, so the item and
            // signature lists must be at least as long as it.
            ArrayList<String> stringArrayList = response.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> stringArrayList2 = response.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> stringArrayList3 = response.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            boolean hasEmptyToken = false;
            for (int i = 0; i < stringArrayList2.size(); i++) {
                String purchaseJson = stringArrayList2.get(i);
                String signature = stringArrayList3.get(i);
                l1_2.e("BillingClient", "Sku is owned: ".concat(String.valueOf(stringArrayList.get(i))));
                Purchase purchase;
                // A purchase that fails to parse aborts all paging with code 51 through loop0,
                // even after earlier pages succeeded.
                try {
                    purchase = new Purchase(purchaseJson, signature);
                } catch (JSONException e3) {
                    result = billingClient.C(m2.b0_2.g, 51, "Got an exception trying to decode the purchase!", e3);
                    break loop0;
                }
                // A purchase with an empty token is logged and still added; the page then reports
                // H(26, 9, g) once, however many such purchases it held.
                if (TextUtils.isEmpty(purchase.b())) {
                    l1_2.f("BillingClient", "BUG: empty/null token!");
                    hasEmptyToken = true;
                }
                arrayList.add(purchase);
            }
            if (hasEmptyToken) {
                billingClient.H(26, 9, m2.b0_2.g);
            }
            // An absent or empty token marks the last page, giving a success result with every
            // purchase gathered so far.
            continuationToken = response.getString("INAPP_CONTINUATION_TOKEN");
            l1_2.e("BillingClient", "Continuation token: ".concat(String.valueOf(continuationToken)));
            if (TextUtils.isEmpty(continuationToken)) {
                result = new i6.h_2(m2.b0_2.h, arrayList);
                break;
            }
        }
        // When the result carries no list, the callback receives p0_2.e instead of null.
        List list = (List) result.b;
        if (list != null) {
            ((m2.l_2) this.target).c((m2.f) result.c, list);
        } else {
            ((m2.l_2) this.target).c((m2.f) result.c, com.google.android.gms.internal.play_billing.p0_2.e);
        }
        return null;
    }

    /**
     * Unlike the other billing tasks, this returns a Bundle instead of calling a listener: the
     * service's own reply on success, or an error bundle built by l1_2.h.
     */
    private final Object fetchPurchaseHistory() {
        BaseBundle errorBundle;
        m2.b_2 billingClient = (m2.b_2) this.input;
        String itemType = (String) this.target;
        String requestToken = (String) this.extra;
        try {
            com.google.android.gms.internal.play_billing.d_2 service;
            synchronized (billingClient.b) {
                service = billingClient.i;
            }
            if (service == null) {
                // A null service yields the code-119 bundle without log details.
                return l1_2.h(m2.b0_2.i, 119);
            }
            return ((com.google.android.gms.internal.play_billing.b_2) service).B3(billingClient.g.getPackageName(), itemType, requestToken);
        } catch (DeadObjectException e) {
            // Exception details, when m2.z_2.a returns any, go under ADDITIONAL_LOG_DETAILS; both
            // catches build their bundle with code 5.
            String details = m2.z_2.a(e);
            errorBundle = l1_2.h(m2.b0_2.i, 5);
            if (details != null) {
                errorBundle.putString("ADDITIONAL_LOG_DETAILS", details);
            }
        } catch (Exception e2) {
            String details = m2.z_2.a(e2);
            errorBundle = l1_2.h(m2.b0_2.g, 5);
            if (details != null) {
                errorBundle.putString("ADDITIONAL_LOG_DETAILS", details);
            }
        }
        return errorBundle;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws Exception {
        switch (this.mode) {
            case 0:
                // Mode 0 appends click signals drawn from the ad view to the URI.
                l_2 adClickHandler = (l_2) this.input;
                Uri uri = (Uri) this.target;
                b6.a_2 viewWrapper = (b6.a_2) this.extra;
                try {
                    // When flag sg.Qb is on, the appender in e is used and d serves only if e is
                    // null; when the flag is off, d is used.
                    if (((Boolean) s4.s_2.d.c.a(sg.Qb)).booleanValue()) {
                        uk0 signalAppender = adClickHandler.e;
                        uri = signalAppender != null ? signalAppender.a(uri, adClickHandler.c, (View) b6.b_2.k2(viewWrapper), null) : adClickHandler.d.a(uri, adClickHandler.c, (View) b6.b_2.k2(viewWrapper), null);
                    } else {
                        uri = adClickHandler.d.a(uri, adClickHandler.c, (View) b6.b_2.k2(viewWrapper), null);
                    }
                } catch (eb_2 e) {
                    w4.j_2.j("", e);
                }
                // Fails unless the ms query parameter is present, so an append that returned
                // without adding it is treated as an error too.
                if (uri.getQueryParameter("ms") == null) {
                    throw new Exception("Failed to append spam signals to click url.");
                }
                return uri;
            case 1:
                l_2 adClickHandler2 = (l_2) this.input;
                List list = (List) this.target;
                b6.a_2 viewWrapper2 = (b6.a_2) this.extra;
                // Mode 1 computes the view signals once and adds them as ms to each impression
                // URL.
                za_2 signalSource = adClickHandler2.d.b;
                // A null signal source yields an empty string, which makes the check below throw.
                String viewSignals = signalSource != null ? signalSource.i(adClickHandler2.c, (View) b6.b_2.k2(viewWrapper2), null) : "";
                if (TextUtils.isEmpty(viewSignals)) {
                    throw new Exception("Failed to get view signals.");
                }
                ArrayList arrayList = new ArrayList();
                for (Uri uri2 : (List<Uri>) list) {
                    // Only URLs accepted by D3 for the P and Q settings get the ms parameter; the
                    // others are logged and kept unchanged.
                    if (l_2.D3(uri2, adClickHandler2.P, adClickHandler2.Q)) {
                        uri2 = l_2.E3(uri2, "ms", viewSignals);
                    } else {
                        w4.j_2.i("Not a Google URL: ".concat(String.valueOf(uri2)));
                    }
                    arrayList.add(uri2);
                }
                // An empty input list leaves the result empty and throws; otherwise every input
                // URL is returned, changed or not.
                if (arrayList.isEmpty()) {
                    throw new Exception("Empty impression URLs result.");
                }
                return arrayList;
            case 2:
                j0_2 queryRunner = (j0_2) this.input;
                // Mode 2 passes the context c, BANNER, the request and the k0_2 callback to
                // QueryInfo.a and returns TRUE once that call returns.
                QueryInfo.a(queryRunner.c, m4.b_2.BANNER, (AdRequest) this.target, (k0_2) this.extra);
                return Boolean.TRUE;
            case 3:
                m2.b_2 billingClient = (m2.b_2) this.input;
                m2.g_2 consumeParams = (m2.g_2) this.target;
                c3.d_2 listener = (c3.d_2) this.extra;
                // Mode 3 consumes the purchase with this token and reports only to the listener;
                // the task itself returns null.
                String purchaseToken = consumeParams.a;
                try {
                    l1_2.e("BillingClient", "Consuming purchase with token: " + purchaseToken);
                    com.google.android.gms.internal.play_billing.d_2 service;
                    synchronized (billingClient.b) {
                        service = billingClient.i;
                    }
                    if (service == null) {
                        billingClient.D(listener, m2.b0_2.i, 119, "Service has been reset to null.", null);
                    } else {
                        int responseCode;
                        String debugMessage;
                        // With n set, A3 takes an extras bundle and answers with RESPONSE_CODE and
                        // a debug message; without n, a raw Parcel transaction is made instead.
                        if (billingClient.n) {
                            String packageName = billingClient.g.getPackageName();
                            boolean extrasEnabled = billingClient.n;
                            String libraryVersion = billingClient.d;
                            long longValue = billingClient.z;
                            Bundle bundle = new Bundle();
                            if (extrasEnabled) {
                                l1_2.b(bundle, libraryVersion, longValue);
                            }
                            Bundle consumeResponse = ((com.google.android.gms.internal.play_billing.b_2) service).A3(packageName, purchaseToken, bundle);
                            responseCode = consumeResponse.getInt("RESPONSE_CODE");
                            debugMessage = l1_2.d("BillingClient", consumeResponse);
                        } else {
                            String packageName2 = billingClient.g.getPackageName();
                            pc serviceProxy = (com.google.android.gms.internal.play_billing.b_2) service;
                            // Writes int 3, then the package name and the token in that order,
                            // transacts with code 5 and reads the response code first; the debug
                            // message stays empty.
                            Parcel request = serviceProxy.x3();
                            request.writeInt(3);
                            request.writeString(packageName2);
                            request.writeString(purchaseToken);
                            Parcel reply = serviceProxy.y3(request, 5);
                            responseCode = reply.readInt();
                            // Recycled right after the single read, since nothing else is taken
                            // from the reply.
                            reply.recycle();
                            debugMessage = "";
                        }
                        m2.f consumeResult = m2.b0_2.a(responseCode, debugMessage);
                        // Only code 0 calls listener.k directly; any other code goes through D
                        // with code 23.
                        if (responseCode == 0) {
                            l1_2.e("BillingClient", "Successfully consumed purchase.");
                            listener.k(consumeResult);
                        } else {
                            billingClient.D(listener, consumeResult, 23, "Error consuming purchase with token. Response code: " + responseCode, null);
                        }
                    }
                } catch (DeadObjectException e2) {
                    // Both catches report code 29 through D, with m2.b0_2.i for a dead binder and
                    // m2.b0_2.g for anything else.
                    billingClient.D(listener, m2.b0_2.i, 29, "Error consuming purchase!", e2);
                } catch (Exception e3) {
                    billingClient.D(listener, m2.b0_2.g, 29, "Error consuming purchase!", e3);
                }
                return null;
            case 4:
                return queryProductDetails();
            case 5:
                return queryPurchases();
            case 6:
                return fetchPurchaseHistory();
            // Any other mode calls f on the o6.t_2 in input with the string and the JSON object.
            default:
                return ((o6.t_2) this.input).f((String) this.target, (JSONObject) this.extra);
        }
    }

    /**
     * Maps its arguments to the slots queryPurchases reads: the type into input, the callback into
     * target and the client into extra, an order that differs from the general constructor's.
     */
    public CallableTask(m2.b_2 billingClient, String productType, m2.l_2 callback) {
        this.mode = 5;
        this.input = productType;
        this.target = callback;
        this.extra = billingClient;
    }
}
