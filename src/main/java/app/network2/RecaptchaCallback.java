/*
 * Receives the server's JSON reply to a login-style request. It passes that reply, with the
 * context captured when the request was sent, to AccountApi.handleLoginResponse. Modes 0, 1 and 2
 * pass true as the last argument, and any other mode passes false.
 */
package app.network2;

import org.json.JSONObject;

public final class RecaptchaCallback implements JsonHandler
{
    public final int mode;

    public final AccountApi service;
    public final String action;
    public final String siteKey;
    public final String token;
    public final ResultCallback2 callback;
    public final String ticketSuffix;

    public RecaptchaCallback(AccountApi service, String action, String siteKey, String token, ResultCallback2 callback, String ticketSuffix, int mode)
    {
        this.service = service;
        this.action = action;
        this.siteKey = siteKey;
        this.token = token;
        this.callback = callback;
        this.ticketSuffix = ticketSuffix;

        this.mode = mode;
    }

    @Override
    public void onResponse(String ticket, JSONObject response)
    {
        // RecaptchaTicketListener sends mode 1 after a failed recaptcha call and mode 2 after a
        // successful one, so both of its paths pass true.
        switch (mode)
        {
            case 1:
                service.handleLoginResponse(response, ticket, action, siteKey, token, callback, ticketSuffix, true);
                break;
            case 2:
                service.handleLoginResponse(response, ticket, action, siteKey, token, callback, ticketSuffix, true);
                break;
            case 0:
                service.handleLoginResponse(response, ticket, action, siteKey, token, callback, ticketSuffix, true);
                break;
            default:
                service.handleLoginResponse(response, ticket, action, siteKey, token, callback, ticketSuffix, false);
                break;
        }
    }
}
