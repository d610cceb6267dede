package com.google.ads.mediation;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.network2.InterstitialLoader;
import app.network2.NativeAdLoader;
import app.network2.RewardedLoader;

/**
 * The full-screen content callback the ad loaders give each loaded ad (kind 5
 * InterstitialLoader, 6 NativeAdLoader, 7 RewardedLoader). A full-screen ad shows once: when it
 * is dismissed or can't be shown, the manager drops it, so its next request loads a new one
 * (showInterstitial and loadRewarded request nothing while an ad is held).
 */
public final class d_2 extends FullScreenContentCallback {
    public final Object loader;
    public final int kind;

    public d_2(Object loader, int kind) {
        this.loader = loader;
        this.kind = kind;
    }

    public final void dropAd() {
        switch (kind) {
            case 5: {
                ((InterstitialLoader) loader).owner.rewardedInterstitialAd = null;
                return;
            }
            case 6: {
                ((NativeAdLoader) loader).owner.interstitialAd = null;
                return;
            }
            default: {
                ((RewardedLoader) loader).owner.rewardedAd = null;
                return;
            }
        }
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        dropAd();
        if (kind == 7) {
            grantTempBoost((RewardedLoader) loader);
        }
    }

    /**
     * After the temp-boost video (Watch sets rewardPending) was watched to its end, the boost the
     * reward path kept (lastAdType) goes with the next spawns, for the three lives the screen offers.
     */
    static void grantTempBoost(RewardedLoader rewarded) {
        app.network2.AdManager manager = rewarded.owner;
        if (rewarded.activity.rewardPending && manager.lastAdType != null) {
            rewarded.activity.rewardPending = false;
            rewarded.activity.gameServer.spawnKey = manager.lastAdType;
            rewarded.activity.gameServer.spawnKeyUses = 3;
            manager.lastAdType = null;
        }
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError error) {
        dropAd();
    }
}
