/*
 * Manages Google Mobile Ads loading and showing for MainActivity, and sets consent for Facebook
 * and Unity Ads. Every public ad entry point first calls startLoading, which starts a StartupTask
 * once on a background thread. showInterstitial requests an interstitial or a
 * rewarded-interstitial ad. The loader callbacks (NativeAdLoader, InterstitialLoader) store the
 * result and clear adRequested, and showRewarded later shows whichever kind adType selected.
 * Rewarded ads follow the same pattern through loadRewarded, RewardedLoader and adLoading. The
 * methods that read or change ad state are synchronized on this instance.
 */
package app.network2;

import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import java.util.Random;
import java.util.logging.Level;

import app.net.dispatch.ResponseHandler;
import app.ui2.RunWhenConfirmed;
import app.ui2.TempBoostFragment;

import software.torrozo.nebulous.application.MainActivity;

public final class AdManager implements IUnityAdsInitializationListener
{
    public final MainActivity activity;
    /**
     * Fragment that RewardedLoader posts a UI-thread task for after each rewarded load; while
     * null, that step is skipped.
     */
    public TempBoostFragment settings;

    /**
     * Probability from 0 to 1 that showInterstitial picks the rewarded-interstitial unit (adType
     * 3); at the default 0 it never does, since nextDouble() never returns less than 0.
     */
    public double interstitialRatio = 0;
    /**
     * Ad kind chosen by the last showInterstitial request: 1 or 2 for plain interstitial units, by
     * session phase, and 3 for rewarded interstitial. showRewarded reads it to pick which stored
     * ad to show.
     */
    public byte adType = 1;

    /**
     * Loaded ads, set by the loader callbacks on success and left null on failure; a non-null
     * value means an ad is ready to show.
     */
    public InterstitialAd interstitialAd = null;
    public RewardedInterstitialAd rewardedInterstitialAd = null;
    public RewardedAd rewardedAd = null;

    /**
     * Counts every showInterstitial attempt that reaches the try block, not only failed ones; once
     * it is above zero, retryDelayMs drops from 240000 to 120000.
     */
    public int failedAdCount = 0;
    public long lastAdTime = 0;
    public int loadAttempts = 0;
    public long retryDelayMs = 240000;

    /**
     * True from a showInterstitial request until NativeAdLoader or InterstitialLoader reports the
     * outcome; while it is set, no second request is made.
     */
    public boolean adRequested = false;
    /**
     * The same guard for rewarded loads, cleared by RewardedLoader on either outcome.
     */
    public boolean adLoading = false;
    /**
     * Time of the last interstitial request, in milliseconds derived from System.nanoTime(), used
     * to keep requests at least one second apart.
     */
    public long lastRequestTime = 0;

    public boolean adsRemoved = false;
    /** The server's AlternateClick / ServerMail flag (ServerMessageHandler); nothing here reads it. */
    public boolean serverFlag = false;
    /**
     * Set by the first startLoading call so that StartupTask runs only once per AdManager.
     */
    public boolean initStarted = false;

    /**
     * Set by RewardedLoader: true after a failed rewarded load, false after a successful one.
     */
    public boolean rewardedFailed = false;

    /**
     * Ad kind stored by requestConsentForm.
     */
    public Byte pendingAdType = null;
    public Byte lastAdType = null;

    public ConsentInformation consentForm = null;
    public final Random random = new Random();

    public AdManager(MainActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Records consent. The Facebook step runs only once its SDK is initialised.
     */
    public static void setConsent(MainActivity activity)
    {
        try
        {
            if (FacebookSdk.isInitialized())
                FacebookSdk.setAdvertiserIDCollectionEnabled(true);

            // Unity Ads reads consent from its metadata store
            MetaData meta = new MetaData(activity);
            // Both Unity consent keys are set to true and take effect together on commit.
            meta.set("gdpr.consent", true);
            meta.set("privacy.consent", true);
            meta.commit();
        }
        catch (Exception e)
        {
            Level level = Level.SEVERE;
            e.getMessage();
        }
    }

    /**
     * Only the first call's interstitial flag reaches StartupTask; later calls return at once,
     * whatever they pass. Because the method is synchronized, two racing first calls still start
     * only one thread.
     */
    public synchronized void startLoading(MainActivity activity, boolean interstitial)
    {
        if (initStarted)
            return;

        initStarted = true;
        new Thread(new StartupTask(2, AdManager.this, activity, interstitial)).start();
    }

    /**
     * True when either kind of interstitial is loaded, so the result does not tell the caller
     * which kind.
     */
    public synchronized boolean hasInterstitial(MainActivity activity)
    {
        startLoading(activity, true);
        return interstitialAd != null || rewardedInterstitialAd != null;
    }

    public synchronized boolean hasRewarded(MainActivity activity)
    {
        startLoading(activity, false);
        return rewardedAd != null;
    }

    public synchronized void showInterstitial(MainActivity activity)
    {
        startLoading(activity, true);

        Level level = Level.INFO;
        byte serverType = activity.gameServer.sessionPhase;

        // No new request is made while one is in flight or while an ad of either interstitial kind
        // is still waiting to be shown.
        if (adRequested || interstitialAd != null || rewardedInterstitialAd != null)
            return;

        // Example: with lastRequestTime 5000 and now 5600, elapsed is 600 and the call returns;
        // from 6000 on it goes ahead.
        long elapsed = System.nanoTime() / 1000000 - lastRequestTime;
        if (elapsed < 1000)
            return;

        // The finally block counts the attempt even when building or starting the load throws.
        try
        {
            retryDelayMs = failedAdCount > 0 ? 120000 : 240000;

            // Ad unit depends on the server type; a share of requests go to the rewarded interstitial unit
            adType = 0;

            if (failedAdCount % 1 == 0)
                adType = activity.gameServer.sessionPhase == 0 ? (byte) 2 : (byte) 1;

            if (random.nextDouble() < interstitialRatio)
                adType = 3;

            java.lang.String.format("LoadAd %s %d", adType, failedAdCount);

            if (rewardedInterstitialAd != null)
                rewardedInterstitialAd = null;
            if (interstitialAd != null)
                interstitialAd = null;

            // Set before the asynchronous load starts; the loader callback clears it on success or
            // failure.
            adRequested = true;
            lastRequestTime = System.nanoTime() / 1000000;

            AdRequest request = new AdRequest.Builder().build();
            String id;
            // Each adType maps to its own ad unit id; 0 falls through to the default unit.
            switch (adType)
            {
                case 1:
                    id = "ca-app-pub-0000000000000000/0000000001";
                    break;
                case 2:
                    id = "ca-app-pub-0000000000000000/0000000002";
                    break;
                case 3:
                    id = "ca-app-pub-0000000000000000/0000000003";
                    break;
                default:
                    id = "ca-app-pub-0000000000000000/0000000004";
                    break;
            }

            // Only type 3 uses the rewarded-interstitial loader; types 0 to 2 share the plain
            // interstitial loader.
            if (adType == 3)
                RewardedInterstitialAd.load(activity, id, request, new InterstitialLoader(AdManager.this, activity));
            else
                InterstitialAd.load(activity, id, request, new NativeAdLoader(AdManager.this, activity));
        }
        finally
        {
            ++failedAdCount;
        }
    }

    /**
     * Gives the AdView the standard banner size and the caller's unit id, then starts its load.
     */
    public synchronized void loadBanner(MainActivity activity, AdView banner, String id)
    {
        startLoading(activity, true);

        Level level = Level.INFO;

        AdSize size = AdSize.BANNER;

        banner.setAdSize(size);
        banner.setAdUnitId(id);
        banner.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Starts at most one rewarded load at a time, and none while a rewarded ad is already stored.
     */
    public synchronized void loadRewarded(MainActivity activity)
    {
        try
        {
            startLoading(activity, false);

            if (adLoading || rewardedAd != null)
                return;
            adLoading = true;

            AdRequest request = new AdRequest.Builder().build();
            RewardedAd.load(activity, "ca-app-pub-0000000000000000/0000000005", request, new RewardedLoader(AdManager.this, activity));
        }
        catch (Exception e)
        {
            Level level = Level.SEVERE;
            e.getMessage();
        }

        Level level = Level.INFO;
    }

    /**
     * Shows the ad that matches the current adType, not the RewardedAd field, and returns whether
     * one was shown. A null ad of the chosen kind, or an adType outside 0 to 3, gives false.
     */
    public synchronized boolean showRewarded(MainActivity activity)
    {
        startLoading(activity, true);

        switch (adType)
        {
            case 3:
                if (rewardedInterstitialAd == null)
                    return false;

                rewardedInterstitialAd.show(activity, new BoostAndConsentHandler(AdManager.this, activity));
                return true;

            case 0:
            case 1:
            case 2:
                if (interstitialAd == null)
                    return false;

                interstitialAd.show(activity);
                return true;
        }

        return false;
    }

    /**
     * Stores adToShow in pendingAdType, then shows the stored RewardedAd, with ResponseHandler
     * mode 16 holding runWhenConfirmed. When rewardedAd is null, the exception is caught and
     * nothing is shown.
     */
    public synchronized void requestConsentForm(MainActivity activity, Byte adToShow, RunWhenConfirmed runWhenConfirmed)
    {
        pendingAdType = adToShow;

        try
        {
            rewardedAd.show(activity, new ResponseHandler(16, AdManager.this, runWhenConfirmed));
        }
        catch (Exception e)
        {
            Level level = Level.SEVERE;
            e.getMessage();
        }

        Level level = Level.INFO;
    }

    /**
     * Loads the consent form: onLoad receives the form, onFail the error when none can be loaded.
     */
    public void showConsentForm(MainActivity activity)
    {
        BoostAndConsentHandler onLoad = new BoostAndConsentHandler(AdManager.this, activity);

        UserMessagingPlatform.loadConsentForm(activity, onLoad, error -> {
            Level level = Level.SEVERE;
        });
    }

    /**
     * Unity Ads initialisation callbacks; neither one changes any state here.
     */
    @Override
    public void onInitializationComplete()
    {
        Level level = Level.INFO;
    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message)
    {
        Level level = Level.SEVERE;
    }
}
