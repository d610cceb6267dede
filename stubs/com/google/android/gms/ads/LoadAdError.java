// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK): why an ad did not load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** AdRequest.ERROR_CODE_NO_FILL of the real SDK: the answer of these stand-ins to every load. */
    public static final int NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
