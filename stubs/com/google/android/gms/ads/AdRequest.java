// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK). Carries nothing: no ad is
// ever requested from a server here.
package com.google.android.gms.ads;

public class AdRequest {
    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
