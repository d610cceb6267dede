/*
 * Passes the result of a Play Integrity standard token request on to AccountApi.joinServer,
 * together with the stored listener and fragment. On success the token string is sent, and on
 * failure a text describing the error is sent in its place. The boolean onResult callback instead
 * starts a background thread that is handed the same manager, listener and fragment.
 */
package app.network2;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.integrity.StandardIntegrityManager;

import java.util.logging.Level;

import app.game.Region;
import app.ui2.HomeFragment;

public final class IntegrityChecker implements ResultCallback2, OnSuccessListener, OnFailureListener {
    public final AccountApi manager;
    public final Region listener;
    public final HomeFragment context;

    public IntegrityChecker(AccountApi manager, Region listener, HomeFragment context) {
        this.manager = manager;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onResult(boolean z) {
        AccountApi manager2 = this.manager;
        // Calling getClass() makes a null manager throw NullPointerException here, before the
        // thread is built.
        manager2.getClass();
        new Thread(new androidx.emoji2.text.l_2(manager2, this.listener, this.context, 10)).start();
    }

    @Override
    public void onFailure(Exception exc) {
        Level level = Level.SEVERE;
        String message = "Local integrity API failure " + exc.getMessage();
        // The error text takes the token's place, so the server join is still attempted after a
        // local integrity failure.
        manager.joinServer(listener, context, message, false);
    }

    @Override
    public void onSuccess(Object obj) {
        // The cast assumes this listener is only registered on a task that yields a
        // StandardIntegrityToken.
        final String strToken = ((StandardIntegrityManager.StandardIntegrityToken) obj).token();
        manager.joinServer(listener, context, strToken, false);
    }
}
