/*
 * Subclasses RewardedAdCallback without overriding anything, so its inherited behaviour is kept.
 */
package app.ads.scar;

import com.google.android.gms.ads.rewarded.RewardedAdCallback;

public final class ScarRewardedCallback extends RewardedAdCallback {
}
