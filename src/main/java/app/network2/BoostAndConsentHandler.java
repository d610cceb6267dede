package app.network2;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;

import software.torrozo.nebulous.application.MainActivity;

/**
 * Shows the consent form and applies boost purchases for one activity and game state.
 */
public final class BoostAndConsentHandler implements OnUserEarnedRewardListener, UserMessagingPlatform.OnConsentFormLoadSuccessListener, ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final MainActivity activity;
    public final AdManager state;

    public BoostAndConsentHandler(AdManager state, MainActivity activity) {
        this.state = state;
        this.activity = activity;
    }

    /**
     * Once the consent status is known, the form is loaded; its load answers
     * onConsentFormLoadSuccess.
     */
    @Override
    public void onConsentInfoUpdateSuccess() {
        state.showConsentForm(activity);
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
        AdManager state = this.state;
        MainActivity activity = this.activity;
        // Only status 2 shows the form. Statuses 1 and 3 go straight to setConsent, and any
        // other status does nothing.
        if (state.consentForm.getConsentStatus() == 2) {
            ActivityContext context = new ActivityContext(state, activity);
            consentForm.show(activity, context);
        } else if (state.consentForm.getConsentStatus() == 3 || state.consentForm.getConsentStatus() == 1) {
            AdManager.setConsent(activity);
        }
    }

    @Override
    public void onUserEarnedReward(RewardItem boost) {
        AdManager state = this.state;
        state.getClass();

        // Only type "boost" with a positive amount changes anything. Any other purchase leaves the
        // settings untouched.
        if (boost.getType().equals("boost") && boost.getAmount() > 0) {
            ArrayList<Byte> allowed = new ArrayList<>();
            allowed.add(Byte.valueOf((byte) 2));
            allowed.add(Byte.valueOf((byte) 3));
            allowed.add(Byte.valueOf((byte) 4));
            MainActivity activity = this.activity;
            // Codes 2 to 4 are always allowed. Codes 1 and 5 are allowed only when signed in (account
            // set).
            if (activity.playerSettings.account != null) {
                allowed.add(Byte.valueOf((byte) 1));
                allowed.add(Byte.valueOf((byte) 5));
            }
            // Draw random codes in 1..5 until one is allowed
            byte skinCode;
            // The loop always ends because 2, 3 and 4 are allowed. Without the unlock, 3 of 5
            // codes pass, so it averages 5/3 draws. With the unlock, every draw passes.
            do {
                skinCode = (byte) (1 + state.random.nextInt(5));
            } while (!allowed.contains(skinCode));
            activity.playerSettings.tempBoostMode = skinCode;
            // The same code goes to both the settings and the server vote, and k() becomes the
            // vote count.
            activity.gameServer.spawnKey = skinCode;
            activity.gameServer.spawnKeyUses = boost.getAmount();
        }
    }
}
