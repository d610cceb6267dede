package app.network2;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import software.torrozo.nebulous.application.MainActivity;

/**
 * Pairs a game state with its activity. Used as the consent form's dismiss listener: consent
 * obtained through the form (status 3) is recorded as BoostAndConsentHandler records it.
 */
public final class ActivityContext implements ConsentForm.OnConsentFormDismissedListener {
    public final MainActivity activity;
    public final AdManager handler;

    public ActivityContext(AdManager handler, MainActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onConsentFormDismissed(FormError error) {
        if (handler.consentForm.getConsentStatus() == 3)
            AdManager.setConsent(activity);
    }
}
