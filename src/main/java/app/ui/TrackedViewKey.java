/*
 * Pairs a skin item with the grid cell view it is bound to, using value equality so keys built
 * from the same item and view compare and hash alike.
 */
package app.ui;

import android.view.View;

import com.google.android.gms.internal.ads.zn0;

import app.game.ItemKind2;
import java.util.Objects;

public final class TrackedViewKey extends zn0 {
    public final ItemKind2 item;
    public final View view;

    public TrackedViewKey(ItemKind2 itemKind2, View view) {
        this.item = itemKind2;
        this.view = view;
    }

    @Override
    public final boolean equals(Object object) {
        // Equal only to another TrackedViewKey whose item and view both match by Objects.equals,
        // which treats two nulls as equal.
        boolean bl = object instanceof TrackedViewKey;
        boolean bl2 = false;
        if (!bl) {
            return false;
        }
        TrackedViewKey trackedViewKey = (TrackedViewKey)object;
        bl = bl2;
        if (Objects.equals(this.item, trackedViewKey.item)) {
            bl = bl2;
            if (Objects.equals(this.view, trackedViewKey.view)) {
                bl = true;
            }
        }
        return bl;
    }

    @Override
    public final int hashCode() {
        // With an item hash of 2 and a view hash of 5, the result is 31 * 2 + 5 = 67. A null field
        // contributes 0.
        return 31 * Objects.hashCode(this.item) + Objects.hashCode(this.view);
    }

    @Override
    public final String toString() {
        Object[] arrobject = new Object[]{this.item, this.view};
        // Labels the two fields a and b, so the text ends with a=<item>, b=<view>]. The comma goes
        // between entries but not after the last one.
        String[] arrstring = "a;b".length() == 0 ? new String[]{} : "a;b".split(";");
        Class<TrackedViewKey> class_ = TrackedViewKey.class;
        StringBuilder stringBuilder = new StringBuilder();
        UiUtils.appendSimpleName(class_, stringBuilder, "[");
        int i = 0;
        while (i < arrstring.length) {
            stringBuilder.append(arrstring[i]);
            stringBuilder.append("=");
            stringBuilder.append(arrobject[i]);
            if (i != arrstring.length - 1) {
                stringBuilder.append(", ");
            }
            ++i;
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
