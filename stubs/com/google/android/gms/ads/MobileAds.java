// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK). Initialising starts
// nothing; no initialisation status is ever reported.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
