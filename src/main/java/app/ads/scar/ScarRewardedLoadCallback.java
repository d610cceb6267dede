/*
 * Subclasses RewardedAdLoadCallback with no overrides, keeping its inherited behaviour unchanged.
 */
package app.ads.scar;

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class ScarRewardedLoadCallback extends RewardedAdLoadCallback {
}
