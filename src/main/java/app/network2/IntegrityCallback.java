/*
 * Receives the outcome of an integrity token request and continues login either way, passing the
 * ticket, user id, action and callback it was built with.
 */
package app.network2;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.integrity.StandardIntegrityManager;

import java.util.logging.Level;

public final class IntegrityCallback implements OnSuccessListener, OnFailureListener {
    public final AccountApi owner;
    public final String ticket;
    public final String userId;
    public final String action;
    public final ResultCallback2 callback;

    public IntegrityCallback(final AccountApi account, final String ticket, final String userId, final String action, final ResultCallback2 callback) {
        this.owner = account;
        this.ticket = ticket;
        this.userId = userId;
        this.action = action;
        this.callback = callback;
    }

    @Override
    public void onFailure(final Exception exception) {
        final AccountApi owner = this.owner;
        final Level level = Level.SEVERE;
        final String message = "Local integrity API failure " + exception.getMessage();
        owner.login(this.ticket, this.userId, this.action, this.callback, message, false);
    }

    @Override
    public void onSuccess(final Object result) {
        final StandardIntegrityManager.StandardIntegrityToken token = (StandardIntegrityManager.StandardIntegrityToken) result;
        this.owner.login(this.ticket, this.userId, this.action, this.callback, token.token(), false);
    }
}
