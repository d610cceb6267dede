/*
 * Load callback for a plain interstitial requested by AdManager.showInterstitial. Both outcomes
 * clear adRequested so that the next request is allowed. A success stores the ad in interstitialAd
 * after attaching a full-screen content callback; a failure leaves that field null.
 */
package app.network2;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.logging.Level;


import software.torrozo.nebulous.application.MainActivity;

public final class NativeAdLoader extends InterstitialAdLoadCallback
{
    public final AdManager owner;
    public final MainActivity activity;

    public NativeAdLoader(AdManager owner, MainActivity activity)
    {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error)
    {
        AdManager manager = owner;
        manager.interstitialAd = null;
        manager.adRequested = false;
        Level level = Level.SEVERE;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad)
    {
        ad.setFullScreenContentCallback(new com.google.ads.mediation.d_2(NativeAdLoader.this, 6));

        AdManager manager = NativeAdLoader.this.owner;
        manager.interstitialAd = ad;
        manager.adRequested = false;
        Level level = Level.INFO;
    }
}
