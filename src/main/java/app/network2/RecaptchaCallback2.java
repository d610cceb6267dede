/*
 * Receives the server's JSON reply to the game-server request and passes it to
 * AccountApi.connectToGameServer, with the region, listener and tag captured earlier. The boolean
 * argument is true for modes 0 to 2 and false for any other mode.
 */
package app.network2;

import org.json.JSONObject;

import app.game.Region;

public final class RecaptchaCallback2 implements JsonHandler
{
    public final int mode;

    public final AccountApi service;
    public final Region callback;
    public final ResultCallback listener;
    public final String tag;

    public RecaptchaCallback2(AccountApi service, Region callback, ResultCallback listener, String tag, int mode)
    {
        this.service = service;
        this.callback = callback;
        this.listener = listener;
        this.tag = tag;
        this.mode = mode;
    }

    @Override
    public void onResponse(String ticket, JSONObject response)
    {
        // RecaptchaTokenListener uses modes 1 and 2, so both of its paths pass true; only a mode
        // outside 0 to 2 passes false.
        switch (mode)
        {
            case 1:
                service.connectToGameServer(callback, listener, tag, true, response, ticket);
                break;
            case 2:
                service.connectToGameServer(callback, listener, tag, true, response, ticket);
                break;
            case 0:
                service.connectToGameServer(callback, listener, tag, true, response, ticket);
                break;
            default:
                service.connectToGameServer(callback, listener, tag, false, response, ticket);
                break;
        }
    }
}
