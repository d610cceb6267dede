package app.network2;

import com.google.android.gms.internal.ads.y4_2;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import app.codec.json.EncoderConfig;
import app.codec.json.JsonEncoderContext;
import app.encoding.EncodingException;
import app.logging.ViewHelper;
import app.transport.TransportBackend;
import continuation.impl.ListenerHolder;
import app.transport.model.RequestBatch;
import app.transport.model.TransportResponse;
import android.util.Log;

/**
 * Left out of the build (see the README): the Firebase datatransport CCT
 * backend's send, which R8 merged into RequestDispatcher. No game code sends through it.
 */
final class CctTransportSend {
    public Object target;

    /**
     * Posts the gzipped JSON batch and returns a y4_2 of status, redirect location and wait time;
     * the location is null and the wait 0 except where noted below.
     */
    public y4_2 send(ListenerHolder holder) throws IOException
    {
        TransportBackend transport = (TransportBackend) target;
        URL url = (URL) holder.url;

        String tag = ViewHelper.getTag("CctTransportBackend");
        // Level 4 is Log.INFO, so the URL is only formatted when info logging is enabled for the
        // tag.
        if (Log.isLoggable(tag, 4)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The connect timeout is fixed at 30 s, while the read timeout comes from the transport.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(transport.readTimeout);
        connection.setDoOutput(true);
        // Redirects are not followed here, so 301, 302 and 307 come back to the caller with their
        // Location.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.9"));
        // The body written below is always gzipped, so this header must stay in step with the
        // GZIPOutputStream.
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");

        String apiKey = (String) holder.apiKey;
        // The key header is sent only when one is given; a null key sends the request without it.
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }

        try {
            try (OutputStream requestStream = connection.getOutputStream();
                 GZIPOutputStream gzipOutput = new GZIPOutputStream(requestStream)) {
                RequestBatch requestBody = (RequestBatch) holder.body;
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(gzipOutput));
                EncoderConfig config = (EncoderConfig) transport.dataEncoder.payload;
                // A fresh encoder is built per request from the transport's shared config.
                JsonEncoderContext encoder = new JsonEncoderContext(writer, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
                encoder.encode(requestBody);
                encoder.finish();
                // The BufferedWriter is not a try resource, so it must be flushed before the gzip
                // stream closes and writes its trailer, or the buffered JSON is lost.
                encoder.writer.flush();
            }
        } catch (ConnectException | UnknownHostException e) {
            // Both exceptions are IOExceptions, so they must be caught before the broader clause;
            // they give 500, and any other encode or write failure gives 400.
            ViewHelper.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new y4_2(500, null, 0L);
        } catch (EncodingException | IOException e) {
            ViewHelper.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new y4_2(400, null, 0L);
        }

        int status = connection.getResponseCode();
        String statusTag = ViewHelper.getTag("CctTransportBackend");
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", status));
        }

        String contentType = connection.getHeaderField("Content-Type");
        String contentEncoding = connection.getHeaderField("Content-Encoding");
        ViewHelper.debug(contentType, "CctTransportBackend", "Content-Type: %s");
        ViewHelper.debug(contentEncoding, "CctTransportBackend", "Content-Encoding: %s");

        // Redirects hand back the new location instead of a body
        if (status == 302 || status == 301 || status == 307) {
            // A redirect without Location makes new URL throw MalformedURLException out of send.
            return new y4_2(status, new URL(connection.getHeaderField("Location")), 0L);
        }
        if (status != 200) {
            // Non-200 replies are returned without reading the body, so their wait is always 0.
            return new y4_2(status, null, 0L);
        }

        try (InputStream inputStream = connection.getInputStream()) {
            // The reply is decoded only when the server labels it gzip; Accept-Encoding alone does
            // not guarantee that.
            InputStream body = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                    ? new GZIPInputStream(inputStream) : inputStream;
            // Closes the GZIP wrapper as well; the raw stream is closed by the outer try.
            try (body) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(body));
                // The wait time is taken only from 200 replies.
                long nextRequestWaitMillis = TransportResponse.parse(reader).nextRequestWaitMillis;
                return new y4_2(status, null, nextRequestWaitMillis);
            }
        }
    }
}
