package ads.signal;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import app.billing.BufferHolder;
import app.billing.SignalProviderBase;

import app.network2.SignalCallback;

import continuation.impl.ListenerHolder;

import m4.b_2;

import scar.ScarAdapter;

/**
 * Requests a QueryInfo through the ads SDK; a placement id is required.
 */
public final class ScarSignalProvider extends SignalProviderBase {
    public ScarAdapter adapter;

    @Override // app.billing.SignalProviderBase
    public final void requestSignal(Context context, String placementId, boolean interstitial, BufferHolder bufferHolder, SignalCallback signalCallback) {
        AdRequest.Builder builder = new AdRequest.Builder(1);
        AdRequest adRequest = new AdRequest(builder);
        // The callback carries the placement id and both holders, so the result goes back to this
        // request.
        QueryCallback queryCallback = new QueryCallback(0);
        queryCallback.placementId = placementId;
        queryCallback.bridge = new ListenerHolder(bufferHolder, this.adapter, signalCallback);
        // The format depends only on the flag: true gives INTERSTITIAL, false REWARDED.
        QueryInfo.a(context, interstitial ? b_2.INTERSTITIAL : b_2.REWARDED, adRequest, queryCallback);
    }

    /**
     * No query is made without a placement id; the error goes at once to the same holder and
     * callback.
     */
    @Override // app.billing.SignalProviderBase
    public final void requestSignalWithoutPlacement(Context context, boolean interstitial, BufferHolder bufferHolder, SignalCallback signalCallback) {
        SignalProviderBase.reportError("GMA v1920 - SCAR signal retrieval required a placementId", bufferHolder, signalCallback);
    }
}
