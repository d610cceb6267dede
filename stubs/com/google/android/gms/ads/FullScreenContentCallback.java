// Stand-in for com.google.android.gms.ads.FullScreenContentCallback (Google Mobile Ads SDK). No
// full-screen ad is shown here, so none of its events ever fires.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}
