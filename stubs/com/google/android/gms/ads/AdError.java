// Stand-in for com.google.android.gms.ads.AdError (Google Mobile Ads SDK): why an ad did not load or show.
package com.google.android.gms.ads;

public class AdError {
    public AdError(int code, String message) {
    }
}
