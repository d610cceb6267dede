/*
 * Runs a reCAPTCHA LOGIN action and hands the outcome to RecaptchaTicketListener instances on the
 * owner's cached executor. Separate listeners are built for success and failure, with the same
 * arguments.
 */
package app.network2;

import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public final class RecaptchaRunnable implements Runnable {
    public final HashMap params;
    public final String ticket;
    public final String action;
    public final String token;
    public final ResultCallback2 callback;
    public final String message;
    public final AccountApi owner;

    public RecaptchaRunnable(final AccountApi account, final HashMap params, final String ticket, final String action, final String token, final ResultCallback2 callback, final String message) {
        this.owner = account;
        this.params = params;
        this.ticket = ticket;
        this.action = action;
        this.token = token;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public final void run() {
        final HashMap params = this.params;
        final String ticket = this.ticket;
        final String action = this.action;
        final String token = this.token;
        final ResultCallback2 callback = this.callback;
        final String message = this.message;
        final AccountApi owner = this.owner;
        final ExecutorService cachedExecutor = owner.cachedExecutor;
        try {
            ((RecaptchaTasksClient) owner.activity.recaptchaClientHolder.get()).executeTask(RecaptchaAction.LOGIN).addOnSuccessListener(cachedExecutor, new RecaptchaTicketListener(owner, params, ticket, action, token, callback, message)).addOnFailureListener(cachedExecutor, new RecaptchaTicketListener(owner, params, ticket, action, token, callback, message));
        }
        catch (Exception ex) {
            params.put("TicketHash", "Local recaptcha API failure " + ex.getMessage());
            owner.sendRequest(ticket, params, true, new RecaptchaCallback(owner, ticket, action, token, callback, message, 0));
        }
    }
}
