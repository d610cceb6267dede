package app.network2;

import kotlin.jvm.functions.Function3;
import software.torrozo.nebulous.application.MainActivity;

/**
 * Google sign-in for AccountApi (AccountFragment signs in through it, HomeFragment starts a
 * session before joining, AccountApi.signOut clears it). Google's credential service is not
 * part of this build: signIn never yields a credential, so the account screen stays signed out,
 * and a session start or sign-out goes straight on to its follow-up on the UI thread.
 */
public final class SessionHelper {
    public final MainActivity owner;

    public SessionHelper(MainActivity owner) {
        this.owner = owner;
    }

    /**
     * onSignedIn gets (id token, null, false) for an account, or (null, reason, true) when sign-in
     * fails, as MultiCallback.handleSignInResult answers it. Google's credential service refuses
     * here, so the failure is answered; AccountApi.login then reports the failed login.
     */
    public void signIn(boolean interactive, Function3 onSignedIn) {
        onSignedIn.invoke(null, "Sign in failure: Google sign-in is not available", true);
    }

    public void startSession(boolean interactive, Runnable onStarted) {
        owner.runOnUiThread(onStarted);
    }

    public void signOut(Runnable onSignedOut) {
        owner.runOnUiThread(onSignedOut);
    }
}
