package app.network2;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import compat.WindowLayoutCompat;
import privacy.BridgeTask;
import privacy.FormFailure;
import privacy.FormLifecycleCallbacks;
import privacy.FormWebView;
import privacy.MainThread;
import privacy.PrivacyForm;

import software.torrozo.nebulous.application.MainActivity;

/**
 * Left out of the build (see the README): the User Messaging Platform's
 * ConsentForm.show, which R8 inlined into BoostAndConsentHandler; the handler now calls
 * ConsentForm.show itself.
 */
final class UmpConsentFormShow {
    public GameState state;
    public MainActivity activity;

    public void onConsentRequested(PrivacyForm consentForm) {
        GameState state = this.state;
        MainActivity activity = this.activity;
        // Only status 2 shows the form. Statuses 1 and 3 go straight to onConsentReady, and any
        // other status does nothing.
        if (state.consentInfo.getStatus() == 2) {
            ActivityContext context = new ActivityContext(state, activity);
            consentForm.getClass();
            Handler handler = MainThread.handler;
            // This check throws before showCalled is touched, so a call from the wrong thread
            // leaves the form still showable.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("Method must be call on main thread.");
            }
            // compareAndSet lets only the first caller show the form. Later calls fall through to
            // the failure below.
            if (consentForm.showCalled.compareAndSet(false, true)) {
                FormWebView bridge = consentForm.webView;
                bridge.handler.post(new BridgeTask(bridge.client, 0));
                FormLifecycleCallbacks lifecycleDelegate = new FormLifecycleCallbacks(consentForm, activity);
                consentForm.application.registerActivityLifecycleCallbacks(lifecycleDelegate);
                consentForm.lifecycleCallbacks.set(lifecycleDelegate);
                consentForm.activityHolder.activity = activity;
                Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(consentForm.webView);
                // The dialog is not cancelable, so back presses cannot dismiss the form.
                dialog.setCancelable(false);
                Window window = dialog.getWindow();
                // A null window aborts after showCalled is set and the callbacks are registered,
                // so this form can never be shown again.
                if (window == null) {
                    new FormFailure(3, "Activity with null windows is passed in.").toError();
                    state.onConsentFailed(activity);
                    return;
                }
                window.setLayout(-1, -1);
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setFlags(16777216, 16777216);
                if (Build.VERSION.SDK_INT >= 35) {
                    WindowLayoutCompat.applyApi35(window);
                } else if (Build.VERSION.SDK_INT >= 30) {
                    WindowLayoutCompat.applyApi30(window);
                } else {
                    // Lay the form out behind the system bars
                    View decorView = window.getDecorView();
                    decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 1792);
                }
                consentForm.dismissListener.set(context);
                dialog.show();
                consentForm.dialog = dialog;
                // The presented event is sent only after the dialog is shown and stored on the
                // form.
                consentForm.webView.sendEvent("UMP_messagePresented", "");
                return;
            }
            boolean privacyOptions = consentForm.privacyOptions;
            // The message depends on privacyOptions, and both cases report through
            // onConsentFailed.
            new FormFailure(3, !privacyOptions ? "ConsentForm#show can only be invoked once." : "Privacy options form is being loading. Please try again later.").toError();
            state.onConsentFailed(activity);
        } else if (state.consentInfo.getStatus() == 3 || state.consentInfo.getStatus() == 1) {
            GameState.onConsentReady(activity);
        }
    }
}
