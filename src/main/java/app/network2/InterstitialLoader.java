/*
 * Load callback for a rewarded interstitial requested by AdManager.showInterstitial. Both outcomes
 * clear adRequested so that a new request can be made. A success stores the ad in
 * rewardedInterstitialAd; a failure leaves that field null.
 */
package app.network2;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.util.logging.Level;


import software.torrozo.nebulous.application.MainActivity;

public final class InterstitialLoader extends RewardedInterstitialAdLoadCallback
{
    public final AdManager owner;
    public final MainActivity activity;

    public InterstitialLoader(AdManager owner, MainActivity activity)
    {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error)
    {
        AdManager manager = owner;
        manager.rewardedInterstitialAd = null;
        manager.adRequested = false;
        Level level = Level.SEVERE;
    }

    @Override
    public void onAdLoaded(RewardedInterstitialAd ad)
    {
        // The content callback is attached before the ad is published to the manager, so it is in
        // place before showRewarded can show the ad.
        ad.setFullScreenContentCallback(new com.google.ads.mediation.d_2(InterstitialLoader.this, 5));

        AdManager manager = InterstitialLoader.this.owner;
        manager.rewardedInterstitialAd = ad;
        manager.adRequested = false;
        Level level = Level.INFO;
    }
}
