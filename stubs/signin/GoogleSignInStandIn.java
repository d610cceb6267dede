// Stand-in for Google sign-in (the credential service that hands the game a Google ID token); the
// real service is not rebuilt. This device has one local Google account, made at its first
// interactive sign-in and kept in the app's preferences, so signing in again returns the same
// account. Its ID token names that account; the account-service stand-in opens or creates the
// game account for it. Clearing the credential state (sign-out) makes a silent sign-in fail until
// the user signs in again.
package signin;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class GoogleSignInStandIn {
    static final String PREFERENCES = "google_sign_in_stand_in";

    private GoogleSignInStandIn() {
    }

    /** The local account's ID token; without interaction only while the user stays signed in. */
    public static Task<String> getIdToken(Context context, boolean interactive) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String account = preferences.getString("account", null);
        if (!interactive && (account == null || !preferences.getBoolean("signedIn", false))) {
            return Tasks.forException(new IllegalStateException("No credentials available."));
        }
        if (account == null) {
            account = UUID.randomUUID().toString();
        }
        preferences.edit().putString("account", account).putBoolean("signedIn", true).apply();
        return Tasks.forResult("google." + account);
    }

    public static Task<Void> clearCredentialState(Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean("signedIn", false).apply();
        return Tasks.forResult(null);
    }
}
