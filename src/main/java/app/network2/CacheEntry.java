/*
 * Cache slot for one bitmap id; BitmapCache sets its state and reads its timestamp.
 */
package app.network2;

import android.graphics.Bitmap;

public final class CacheEntry {

    public static int maxBytesLarge = 16384;
    public static int maxBytesMedium = 4096;
    public static int maxBytesSmall = 2048;

    public Bitmap bitmap;
    public int refCount;
    public final int id;
    public long timestamp;
    public int state;

    /**
     * Starts in state 1 with no bitmap, which is how findEntry creates an unseen id.
     */
    public CacheEntry(final int id) {
        this.bitmap = null;
        this.state = 1;
        this.timestamp = 0L;
        this.refCount = 0;
        this.id = id;
    }

    /**
     * Starts in state 3, the only state that snapshot copies.
     */
    public CacheEntry(final int id, final Bitmap bitmap) {
        this.timestamp = 0L;
        this.refCount = 0;
        this.id = id;
        this.bitmap = bitmap;
        this.state = 3;
    }
}
