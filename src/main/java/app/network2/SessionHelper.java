package app.network2;

import kotlin.jvm.functions.Function3;
import signin.GoogleSignInStandIn;
import software.torrozo.nebulous.application.MainActivity;

/**
 * Google sign-in for AccountApi (AccountFragment signs in through it, HomeFragment starts a
 * session before joining, AccountApi.signOut clears it). Google's credential service is a
 * stand-in here (stubs/signin/GoogleSignInStandIn): it answers with the ID token of this device's
 * local Google account, which is handed on as the credential service's token would be.
 */
public final class SessionHelper {
    public final MainActivity owner;

    public SessionHelper(MainActivity owner) {
        this.owner = owner;
    }

    /**
     * onSignedIn gets (id token, null, false) for an account, or (null, reason, true) when sign-in
     * fails, as MultiCallback.handleSignInResult answers it; AccountApi.login then reports a failed
     * login.
     */
    public void signIn(boolean interactive, Function3 onSignedIn) {
        GoogleSignInStandIn.getIdToken(owner, interactive).addOnCompleteListener(task -> {
            if (task.isSuccessful())
                onSignedIn.invoke(task.getResult(), null, false);
            else
                onSignedIn.invoke(null, "Sign in failure: " + task.getException().getMessage(), true);
        });
    }

    public void startSession(boolean interactive, Runnable onStarted) {
        owner.runOnUiThread(onStarted);
    }

    public void signOut(Runnable onSignedOut) {
        GoogleSignInStandIn.clearCredentialState(owner).addOnCompleteListener(task -> owner.runOnUiThread(onSignedOut));
    }
}
