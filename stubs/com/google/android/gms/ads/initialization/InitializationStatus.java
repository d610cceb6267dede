// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (Google Mobile Ads SDK):
// the adapters' start-up states. The stand-in MobileAds never reports one.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
