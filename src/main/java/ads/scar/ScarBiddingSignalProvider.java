/*
 * Requests a bidding signal for an interstitial or rewarded ad. requestBiddingSignal picks a
 * signal key from the flag. requestSignal builds the ad request, wraps the holder and callback
 * into a bridge, and hands them with the key to QueryInfo.a.
 */
package ads.scar;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import signals.SignalProvider;
import app.billing.BufferHolder;

import ads.signal.QueryCallback;

import bidding.BidderConfig;

import formats.AdFormat;

import continuation.impl.ListenerHolder;

import app.network2.SignalCallback;

public final class ScarBiddingSignalProvider extends SignalProvider {

    /**
     * Must be assigned before any request: requestSignal calls it first, so a null value throws
     * NullPointerException.
     */
    public BidderConfig config;

    @Override
    public final void requestSignal(Context context, String signalKey, boolean isInterstitial, BufferHolder holder, SignalCallback callback) {
        AdFormat format;
        AdRequest.Builder builder = config.createRequestBuilder();
        AdRequest adRequest = new AdRequest(builder);
        if (isInterstitial) {
            format = AdFormat.INTERSTITIAL;
        } else {
            format = AdFormat.REWARDED;
        }
        ListenerHolder bridge = new ListenerHolder(holder, null, callback);
        QueryCallback queryCallback = new QueryCallback(3);
        queryCallback.placementId = signalKey;
        queryCallback.bridge = bridge;
        QueryInfo.a(context, format, adRequest, queryCallback);
    }

    @Override
    public final void requestBiddingSignal(Context context, boolean isInterstitial, BufferHolder holder, SignalCallback callback) {
        // The key follows the same flag that later picks the ad format, so through this method the
        // key and format agree.
        String signalKey = "gmaScarBiddingRewardedSignal";
        if (isInterstitial) {
            signalKey = "gmaScarBiddingInterstitialSignal";
        }
        requestSignal(context, signalKey, isInterstitial, holder, callback);
    }
}
