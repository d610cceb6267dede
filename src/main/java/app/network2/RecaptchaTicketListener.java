/*
 * Handles the outcome of a recaptcha task for the request named by action. Either the ticket
 * string or a failure message goes into params under TicketHash, and the request is sent through
 * AccountApi.sendRequest in both cases. The reply comes back to a RecaptchaCallback with the same
 * context, tagged 1 for failure and 2 for success.
 */
package app.network2;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.HashMap;

public final class RecaptchaTicketListener implements OnSuccessListener, OnFailureListener
{
    public final AccountApi service;
    /**
     * The caller's parameter map, changed in place; any TicketHash entry already in it is
     * replaced.
     */
    public final HashMap params;
    public final String action;
    public final String siteKey;
    public final String token;
    public final ResultCallback2 callback;
    public final String ticketSuffix;

    public RecaptchaTicketListener(AccountApi service, HashMap params, String action, String siteKey, String token, ResultCallback2 callback, String ticketSuffix)
    {
        this.service = service;
        this.params = params;
        this.action = action;
        this.siteKey = siteKey;
        this.token = token;
        this.callback = callback;
        this.ticketSuffix = ticketSuffix;
    }

    @Override
    public void onFailure(Exception e)
    {
        String message = "Local recaptcha API failure " + e.getMessage();
        params.put("TicketHash", message);

        service.sendRequest(action, params, true, new RecaptchaCallback(service, action, siteKey, token, callback, ticketSuffix, 1));
    }

    @Override
    public void onSuccess(Object o)
    {
        // The task result is cast to String; any other type throws here, and then no request is
        // sent.
        String ticketHash = (String) o;
        params.put("TicketHash", ticketHash);

        service.sendRequest(action, params, true, new RecaptchaCallback(service, action, siteKey, token, callback, ticketSuffix, 2));
    }
}
