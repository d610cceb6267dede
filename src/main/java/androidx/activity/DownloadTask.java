package androidx.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.network2.ImageLoadCallback;

/**
 * Downloads one image for BitmapCache (kind 15) on the cache's executor and reports it to the
 * callback under its id; a failed download or an undecodable image is reported as null.
 */
public final class DownloadTask implements Runnable {
    public final String url;
    public final ImageLoadCallback callback;
    public final int id;
    public final int kind;

    public DownloadTask(String url, ImageLoadCallback callback, int id, int kind) {
        this.url = url;
        this.callback = callback;
        this.id = id;
        this.kind = kind;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(5 * 1000);
            try (InputStream in = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (Exception ignored) {
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        callback.onBitmapLoaded(id, bitmap);
    }
}
