/*
 * Load callback for AdManager.loadRewarded. Each outcome clears adLoading and records success or
 * failure in rewardedFailed. When the manager has a settings fragment with an activity, it also
 * posts a task for that fragment on the UI thread. A success additionally stores the ad in
 * rewardedAd after attaching a full-screen content callback.
 */
package app.network2;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.logging.Level;

import app.ui2.BaseFragment2;

import software.torrozo.nebulous.application.MainActivity;

public final class RewardedLoader extends RewardedAdLoadCallback
{
    public final AdManager owner;
    public final MainActivity activity;

    public RewardedLoader(AdManager owner, MainActivity activity)
    {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error)
    {
        AdManager manager = owner;
        manager.rewardedFailed = true;
        manager.adLoading = false;

        BaseFragment2 fragment = manager.settings;
        // These checks skip the UI-thread task when no fragment is set or the fragment has no
        // activity; the load state above is updated either way.
        if (fragment != null)
        {
            Activity mainActivity = fragment.mainActivity;
            if (mainActivity != null)
                mainActivity.runOnUiThread(new androidx.activity.m_2(fragment, 24));
        }

        Level level = Level.SEVERE;
    }

    @Override
    public void onAdLoaded(RewardedAd ad)
    {
        ad.setFullScreenContentCallback(new com.google.ads.mediation.d_2(RewardedLoader.this, 7));

        AdManager manager = RewardedLoader.this.owner;
        manager.rewardedAd = ad;
        manager.adLoading = false;
        manager.rewardedFailed = false;

        BaseFragment2 fragment = manager.settings;
        if (fragment != null)
        {
            Activity mainActivity = fragment.mainActivity;
            if (mainActivity != null)
                mainActivity.runOnUiThread(new androidx.activity.m_2(fragment, 24));
        }

        Level level = Level.SEVERE;
    }
}
