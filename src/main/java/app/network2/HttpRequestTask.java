/*
 * Runs one HTTP exchange in two stages that share this class. A task built with the mode 1
 * constructor sends the payload as a UTF-8 POST to the player's server host plus path on a
 * background thread and reads the body. Whether or not that succeeds, it then posts a mode 0 copy
 * to the UI thread, carrying the body (or null) as its payload. The mode 0 task parses the JSON,
 * shows any server "Error" text, clears clan data on one specific error, and finally hands the
 * error text and JSON to the callback. The two constructors differ only in parameter order, which
 * is what selects the mode.
 */
package app.network2;


import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

import app.game.Rank;

import software.torrozo.nebulous.application.MainActivity;

public final class HttpRequestTask implements Runnable {
    /**
     * 0 means handle a response on the UI thread. Any other value takes the network path through
     * the switch default.
     */
    public final int mode;
    public final AccountApi client;
    public final String path;
    /**
     * In mode 1 this is the request body. In mode 0 it is the raw response text, which is null
     * when the request failed.
     */
    public final String payload;
    /**
     * Controls only local failures: parse errors, exception messages and callback errors. Server
     * "Error" strings and HTTP error bodies are shown regardless.
     */
    public final boolean reportErrors;
    public final JsonHandler callback;

    // Mode 0: handles a response body on the UI thread.
    public HttpRequestTask(AccountApi client, String payload, boolean reportErrors,
                           JsonHandler callback, String path) {
        this.mode = 0;
        this.client = client;
        this.path = path;
        this.payload = payload;
        this.reportErrors = reportErrors;
        this.callback = callback;
    }

    // Mode 1: posts the payload to the server.
    public HttpRequestTask(AccountApi client, String payload, String path,
                        boolean reportErrors, JsonHandler callback) {
        this.mode = 1;
        this.client = client;
        this.path = path;
        this.payload = payload;
        this.reportErrors = reportErrors;
        this.callback = callback;
    }

    @Override
    public final void run() {

        switch (mode) {

            case 0: {
                JSONObject json = null;
                String errorMessage = null;

                try {

                    // A null payload from a failed request skips parsing. The callback still runs,
                    // receiving (null, null).
                    if (payload != null) {
                        try {
                            // If parsing fails, json stays null, so the error check below is
                            // skipped.
                            json = new JSONObject(payload);
                        } catch (Exception e) {
                            Level level = Level.SEVERE;
                            e.getMessage();
                            if (reportErrors)
                                client.showError(e.getLocalizedMessage(), true);
                        }
                    }

                    // The isNull test makes a JSON null "Error" count as no error, so only a real
                    // value is shown.
                    if (json != null && json.has("Error") && !json.isNull("Error"))
                        try {
                            errorMessage = json.getString("Error");
                            Level level = Level.SEVERE;
                            // Requires an exact string match. Clan role and name are cleared and
                            // the session tracker is notified before the message is displayed.
                            if (errorMessage.equals("You are not in the clan.")) {
                                final MainActivity activity = client
                                        .activity;
                                PlayerSettings settings = activity.playerSettings;
                                settings.clanRole = Rank.INVALID;
                                settings.clanName = null;
                                activity.sessionTracker.notifyClosed();
                            }

                            client.showError(errorMessage, true);
                        } catch (JSONException e) {
                            Level level = Level.SEVERE;
                            if (reportErrors)
                                client.showError("Failed to parse json.", true);
                        }


                } finally {
                    // Because this runs in finally, the callback fires even when parsing fails,
                    // getting errorMessage (null if none) and json (null if unparsed). Any
                    // exception the callback throws is caught here.
                    if (callback != null)
                        try {
                            callback.onResponse(errorMessage, json);
                        } catch (Exception e) {

                            String message = "Failed to handle " + path + " result.";
                            Level level = Level.SEVERE;
                            if (reportErrors)
                                client.showError(message, true);
                        }
                }
                break;
            }

            default: {
                String result = null;
                String errorText = null;

                HttpURLConnection connection = null;
                try {

                    byte[] out = payload.getBytes(StandardCharsets.UTF_8);
                    // path is appended straight after the host with no separator added, so it must
                    // carry its own leading slash if the host lacks a trailing one.
                    connection = (HttpURLConnection) (new URL("https://" + this.client.activity.playerSettings.serverHost + path).openConnection());
                    // Connect and read each time out after 5000 ms. A timeout lands in the catch
                    // below.
                    connection.setConnectTimeout(5 * 1000);
                    connection.setReadTimeout(5 * 1000);
                    connection.setDoOutput(true);
                    // Chunk length 0 selects the default chunk size, so the body is streamed
                    // without first setting a Content-Length.
                    connection.setChunkedStreamingMode(0);
                    connection.setRequestMethod("POST");

                    try (OutputStream os = connection.getOutputStream()) {
                        os.write(out);
                    }

                    // For an HTTP error status, getInputStream throws an IOException. The catch
                    // then reads the server's error body instead.
                    try (InputStream inputStream = connection.getInputStream()) {
                        result = new String(kotlin.io.ByteStreamsKt.readBytes(inputStream), StandardCharsets.UTF_8);
                    }

                } catch (Exception e) {

                    if (connection != null) {
                        // The error body, when there is one, is always shown, whatever
                        // reportErrors is set to.
                        try (InputStream errorStream = connection.getErrorStream()) {
                            if (errorStream != null) {
                                errorText = new String(kotlin.io.ByteStreamsKt.readBytes(errorStream), StandardCharsets.UTF_8);
                                client.showError(errorText, true);
                            }
                        } catch (Exception innerException) {
                            Level level = Level.SEVERE;
                            innerException.getMessage();
                        }
                    }

                    // The exception's own message is used only as a fallback: when no error body
                    // was read and reportErrors is set.
                    if (errorText == null && reportErrors)
                        client.showError(e.getLocalizedMessage(), true);

                    Level level = Level.SEVERE;
                    e.getMessage();
                } finally {
                    // Disconnecting in finally releases the connection on both the success path
                    // and the failure path.
                    if (connection != null)
                        try {
                            connection.disconnect();
                        } catch (Exception disconnectException) {
                            Level level = Level.SEVERE;
                            disconnectException.getMessage();
                        }
                }

                // Reached after both success and failure, so the callback side always runs once
                // per request. result is null whenever reading the body failed.
                client.activity.runOnUiThread(new HttpRequestTask(client, result, reportErrors, callback, path));
                break;
            }
        }
    }
}
