/*
 * A value key that joins a Cell to a view. Its equality, hash and printed form depend only on
 * those two fields, so keys built from the same pair are interchangeable in sets and maps.
 */
package app.ui;

import android.view.View;

import com.google.android.gms.internal.ads.zn0;

import java.util.Objects;

import app.game.Cell;

public final class ItemViewKey extends zn0 {

    public final Cell item;
    public final View view;

    public ItemViewKey(Cell item, View view) {
        this.item = item;
        this.view = view;
    }

    @Override
    public boolean equals(Object other) {
        // Null and objects of any other class return false before the cast.
        if (!(other instanceof ItemViewKey))
            return false;

        ItemViewKey o = (ItemViewKey) other;
        // Both fields are compared null-safely, so a pair of null cells or null views still
        // matches.
        return Objects.equals(this.item, o.item)
            && Objects.equals(this.view, o.view);
    }

    @Override
    public int hashCode() {
        // Worked example: an item hash of 10 and a view hash of 3 give 10*31+3 = 313. A null field
        // adds 0.
        return (Objects.hashCode(this.item) * 31) + Objects.hashCode(this.view);
    }

    @Override
    public String toString() {
        Object[] values = new Object[2];
        values[0] = this.item;
        values[1] = this.view;

        String[] columns;
        if ("a;b".length() == 0) { columns = new String[0]; }
        else { columns = "a;b".split(";"); }

        final StringBuilder sb = new StringBuilder();
        RecordStrings.appendHeader(ItemViewKey.class, sb, "[");
        // This produces "a=<item>, b=<view>]", with a comma only between the pairs.
        for (int n = 0; n < columns.length; ++n) {
            sb.append(columns[n]).append("=").append(values[n]);
            if (n != columns.length - 1) { sb.append(", "); }
        }
        sb.append("]");

        return sb.toString();
    }
}
