// Stand-in for com.google.android.ump.ConsentForm (Google User Messaging Platform). Never handed out:
// the stand-in UserMessagingPlatform has no form to load.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
