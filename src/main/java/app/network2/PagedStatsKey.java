/*
 * Value key for one page of stats: a query, page index, page size and game mode. equals and
 * hashCode cover all four, so equal requests match in hash maps and sets, and toString lists the
 * four values under the labels a to d.
 */
package app.network2;

import com.google.android.gms.internal.ads.zn0;

import app.game.GameMode;
import app.ui.UiUtils;

import java.util.Objects;

public final class PagedStatsKey extends zn0 {
    public final RewardType query;
    public final int pageIndex;
    public final int pageSize;
    public final GameMode gameMode;

    public PagedStatsKey(RewardType query, int pageIndex, int pageSize, GameMode gameMode) {
        this.query = query;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.gameMode = gameMode;
    }

    @Override
    public final boolean equals(Object o) {
        // Objects.equals lets a null query or mode match another null; an object of any other type
        // is never equal.
        if (o instanceof PagedStatsKey) {
            final PagedStatsKey key = (PagedStatsKey) o;
            return this.pageIndex == key.pageIndex && this.pageSize == key.pageSize &&
                    Objects.equals(this.query, key.query) && Objects.equals(this.gameMode, key.gameMode);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Example: pageIndex 2 and pageSize 10 give 31*2+10 = 72, then 72*31 plus the query's
        // hash, then times 31 plus the mode's hash. Null fields add 0, and int overflow wraps
        // silently.
        int hashCode = 31 * this.pageIndex + this.pageSize;
        hashCode = 31 * hashCode + Objects.hashCode(this.query);
        hashCode = 31 * hashCode + Objects.hashCode(this.gameMode);
        return hashCode;
    }

    @Override
    public final String toString() {
        Object[] values = new Object[4];
        values[0] = this.query;
        values[1] = this.pageIndex;
        values[2] = this.pageSize;
        values[3] = this.gameMode;
        // Component names, in the same order as the values
        String[] names;
        if ("a;b;c;d".length() == 0) {
            names = new String[0];
        } else {
            // Yields four labels matching the four slots of values; the loop runs over names, so
            // both arrays must keep the same length.
            names = "a;b;c;d".split(";");
        }
        StringBuilder builder = new StringBuilder();
        UiUtils.appendSimpleName(PagedStatsKey.class, builder, "[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]);
            builder.append("=");
            builder.append(values[i]);
            // No separator follows the last pair.
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }

    public final int getPageIndex() {
        return this.pageIndex;
    }

    public final RewardType getQuery() {
        return this.query;
    }
}
