/*
 * Pairs a TileState with the view showing it, compared and hashed on both fields together.
 */
package app.ui;

import android.view.View;

import com.google.android.gms.internal.ads.zn0;

import app.game.TileState;
import java.util.Objects;

public final class ViewItemKey extends zn0 {
    public final TileState item;
    public final View view;

    public ViewItemKey(TileState tileState, View view) {
        this.item = tileState;
        this.view = view;
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof ViewItemKey))
            return false;
        ViewItemKey viewItemKey = (ViewItemKey) object;
        // Both fields must match, and Objects.equals lets a null field equal another null.
        return Objects.equals(this.item, viewItemKey.item) && Objects.equals(this.view, viewItemKey.view);
    }

    @Override
    public final int hashCode() {
        // The result is 31 times the item hash plus the view hash, and a null field adds 0.
        return 31 * Objects.hashCode(this.item) + Objects.hashCode(this.view);
    }

    @Override
    public final String toString() {
        Object[] arrobject2 = new Object[]{this.item, this.view};
        // The field labels a and b give text ending in a=<item>, b=<view>].
        String[] arrstring = "a;b".length() == 0 ? new String[]{} : "a;b".split(";");
        Class<ViewItemKey> class_ = ViewItemKey.class;
        StringBuilder stringBuilder = new StringBuilder();
        UiUtils.appendSimpleName(class_, stringBuilder, "[");
        for (int i = 0; i < arrstring.length; ++i) {
            stringBuilder.append(arrstring[i]);
            stringBuilder.append("=");
            stringBuilder.append(arrobject2[i]);
            if (i == arrstring.length - 1)
                continue;
            stringBuilder.append(", ");
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
