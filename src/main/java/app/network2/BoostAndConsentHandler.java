package app.network2;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import ads.RewardListener;
import com.google.android.gms.internal.ads.hf0;
import compat.WindowLayoutCompat;
import consent.ConsentFormListener;
import privacy.BridgeTask;
import privacy.FormFailure;
import privacy.FormLifecycleCallbacks;
import privacy.FormWebView;
import privacy.MainThread;
import privacy.PrivacyForm;

import java.util.ArrayList;

import software.torrozo.nebulous.application.MainActivity;

/**
 * Shows the consent form and applies boost purchases for one activity and game state.
 */
public final class BoostAndConsentHandler implements RewardListener, ConsentFormListener {
    public final MainActivity activity;
    public final GameState state;

    public BoostAndConsentHandler(GameState state, MainActivity activity) {
        this.state = state;
        this.activity = activity;
    }

    @Override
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

    @Override
    public void onBoostPurchased(hf0 boost) {
        GameState state = this.state;
        state.getClass();

        // Only type "boost" with a positive k() changes anything. Any other purchase leaves the
        // settings untouched.
        if (boost.getType().equals("boost") && boost.k() > 0) {
            ArrayList<Byte> allowed = new ArrayList<>();
            allowed.add(Byte.valueOf((byte) 2));
            allowed.add(Byte.valueOf((byte) 3));
            allowed.add(Byte.valueOf((byte) 4));
            MainActivity activity = this.activity;
            // Codes 2 to 4 are always allowed. Codes 1 and 5 are allowed only when extraUnlock is
            // set.
            if (activity.playerSettings.extraUnlock != null) {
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
            activity.playerSettings.boostType = skinCode;
            // The same code goes to both the settings and the server vote, and k() becomes the
            // vote count.
            activity.gameServer.lastVote = skinCode;
            activity.gameServer.voteCount = boost.k();
        }
    }
}
