/*
 * Keeps up to 192 bitmaps keyed by positive id in a most-recent-first linked list, and downloads
 * missing ones on the owner's cached executor. getBitmap calls findEntry, which creates or
 * promotes entries, then schedules a download for entries that are neither loading nor loaded. All
 * list access locks on entries. The placeholder bitmap is decoded once and shared by every
 * instance under the static lock. snapshot copies loaded entries, and the constructor can rebuild
 * a cache from that copy.
 */
package app.network2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.callback.MultiCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import software.torrozo.nebulous.R;

public final class BitmapCache {
    public static final AtomicInteger activeCount = new AtomicInteger(0);
    public static final AtomicInteger loadCount = new AtomicInteger(0);
    public static final Object lock = new Object();
    public final LinkedList<CacheEntry> entries;
    public final AccountApi owner;
    public static Bitmap placeholder = null;


    /**
     * Copied entries use the id-and-bitmap constructor, so they start in state 3 and keep the
     * list's order.
     */
    public BitmapCache(final AccountApi account, final Resources resources, final ArrayList<CacheEntry> list) {
        this.entries = new LinkedList<CacheEntry>();
        this.owner = account;
        synchronized (lock) {
            if (BitmapCache.placeholder == null) {
                BitmapCache.placeholder = BitmapFactory.decodeResource(resources, R.drawable.x);
            }
        }
        if (list != null) {
            synchronized (this.entries) {
                for (int i = 0, size1 = list.size(); i < size1; ++i) {
                    final CacheEntry cacheEntry = list.get(i);
                    this.entries.add(new CacheEntry(cacheEntry.id, cacheEntry.bitmap));
                }
            }
        }
    }

    /**
     * Ids of 0 or less get the placeholder. State 2 or 3 returns the entry's bitmap as stored, and
     * state 4 returns the placeholder while its timestamp is still ahead of the clock. Any other
     * entry is marked 2 under the lock, so a second caller sees it as loading; the download then
     * starts outside the lock. Whether the download is scheduled or fails, the call returns null.
     */
    public final Bitmap getBitmap(final int id, final ImageLoadCallback imageLoadCallback) {
        if (id <= 0) {
            return placeholder;
        }
        final CacheEntry entry;
        synchronized (this.entries) {
            entry = this.findEntry(id, false);
            final int state = entry.state;
            if (state != 2 && state != 3) {
                if (state == 4) {
                    if (System.currentTimeMillis() < entry.timestamp) {
                        return placeholder;
                    }
                }
                entry.state = 2;
            } else {
                return entry.bitmap;
            }
        }
        final AccountApi owner = this.owner;
        // For id 57 the address is skinUrlBase followed by "57".
        final String url = owner.activity.playerSettings.skinUrlBase + id;
        final MultiCallback multiCallback = new MultiCallback(this, id, entry, imageLoadCallback, 7);
        final Level level = Level.INFO;
        try {
            owner.cachedExecutor.execute(new androidx.activity.DownloadTask(url, multiCallback, id, 15));
            return null;
        }
        catch (Exception ex) {
            final Level severe = Level.SEVERE;
            ex.getMessage();
            return null;
        }
    }

    /**
     * Copies only entries in state 3, as new objects, so later changes to this cache don't alter
     * the returned entries.
     */
    public final ArrayList<CacheEntry> snapshot() {
        final ArrayList<CacheEntry> list = new ArrayList<CacheEntry>();
        synchronized (this.entries) {
            for (final CacheEntry entry : this.entries) {
                if (entry.state == 3) {
                    list.add(new CacheEntry(entry.id, entry.bitmap));
                }
            }
        }
        return list;
    }

    /**
     * Scans linearly from the front and counts the 0-based position of the match. With peekOnly it
     * returns the match or null and changes nothing. Otherwise a missing id gets a new state-1
     * entry at the front, and the tail is trimmed to 192 entries.
     */
    public final CacheEntry findEntry(final int id, final boolean peekOnly) {
        synchronized (this.entries) {
            Iterator<CacheEntry> iterator = this.entries.iterator();
            int position = -1;
            CacheEntry cacheEntry;
            do {
                if (!iterator.hasNext()) {
                    cacheEntry = null;
                    break;
                }
                cacheEntry = iterator.next();
                position++;
            } while (cacheEntry.id != id);
            if (peekOnly) {
                return cacheEntry;
            }
            if (cacheEntry == null) {
                cacheEntry = new CacheEntry(id);
                this.entries.add(0, cacheEntry);
                while (this.entries.size() > 192) {
                    this.entries.remove(this.entries.size() - 1);
                }
                // The list was changed, so the old iterator must not be used to move the new
                // entry.
                iterator = null;
            }
            // Loaded entries found far down the list move back to the front.
            if (iterator != null && cacheEntry.state == 3 && position >= 48) {
                iterator.remove();
                this.entries.add(0, cacheEntry);
            }
            return cacheEntry;
        }
    }

    public final void clear() {
        synchronized (this.entries) {
            this.entries.clear();
        }
    }
}
