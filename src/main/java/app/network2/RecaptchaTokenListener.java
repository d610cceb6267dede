/*
 * Follows the same pattern as the login ticket listener, but the request name is fixed. The reply
 * goes to RecaptchaCallback2, which continues into AccountApi.connectToGameServer with the
 * captured region, listener and tag.
 */
package app.network2;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.HashMap;

import app.game.Region;

public final class RecaptchaTokenListener implements OnSuccessListener, OnFailureListener
{
    public final AccountApi service;
    public final HashMap params;
    public final Region callback;
    public final ResultCallback listener;
    public final String tag;

    public RecaptchaTokenListener(AccountApi service, HashMap params, Region callback, ResultCallback listener, String tag)
    {
        this.service = service;
        this.params = params;
        this.callback = callback;
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    public void onFailure(Exception e)
    {
        // On failure the server still gets the request, with the error text in place of a ticket.
        String message = "Local recaptcha API failure " + e.getMessage();
        params.put("TicketHash", message);

        service.sendRequest("JDKaYIIScQ", params, true, new RecaptchaCallback2(service, callback, listener, tag, 1));
    }

    @Override
    public void onSuccess(Object o)
    {
        String ticketHash = (String) o;
        params.put("TicketHash", ticketHash);

        service.sendRequest("JDKaYIIScQ", params, true, new RecaptchaCallback2(service, callback, listener, tag, 2));
    }
}
