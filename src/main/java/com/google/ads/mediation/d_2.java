package com.google.ads.mediation;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * The full-screen content callback the ad loaders give each loaded ad (kind 5
 * InterstitialLoader, 6 NativeAdLoader, 7 RewardedLoader). Its event bodies are not in the tree;
 * with the Mobile Ads stand-in no ad ever loads, so it is never built.
 */
public final class d_2 extends FullScreenContentCallback {
    public final Object loader;
    public final int kind;

    public d_2(Object loader, int kind) {
        this.loader = loader;
        this.kind = kind;
    }
}
