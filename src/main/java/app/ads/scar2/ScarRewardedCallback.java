/*
 * Rewarded ad callback with no overrides, keeping RewardedAdCallback's inherited behavior.
 */
package app.ads.scar2;

import com.google.android.gms.ads.rewarded.RewardedAdCallback;

public final class ScarRewardedCallback extends RewardedAdCallback {
}
