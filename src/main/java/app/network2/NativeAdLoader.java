package app.network2;

import com.google.android.gms.internal.ads.rl;

import java.util.logging.Level;

import adcallback.LoadCallback;
import adcore.LoadError;
import fullscreen.FullScreenAd;

import software.torrozo.nebulous.application.MainActivity;

/**
 * Receives the result of a FullScreenAd load for every adType other than 3 and stores it as the
 * manager's interstitialAd.
 */
public final class NativeAdLoader extends LoadCallback
{
    public final AdManager owner;
    public final MainActivity activity;

    public NativeAdLoader(AdManager owner, MainActivity activity)
    {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void c(LoadError error)
    {
        AdManager manager = owner;
        manager.interstitialAd = null;
        manager.adRequested = false;
        Level level = Level.SEVERE;
    }

    @Override
    public void f(Object object)
    {
        FullScreenAd ad = (FullScreenAd) object;

        ad.setContentCallback(new com.google.ads.mediation.d_2(NativeAdLoader.this, 6));

        AdManager manager = NativeAdLoader.this.owner;
        manager.interstitialAd = (rl) ad;
        // This is cleared on both paths, because showInterstitial issues no new request while it
        // is set.
        manager.adRequested = false;
        Level level = Level.INFO;
    }
}
