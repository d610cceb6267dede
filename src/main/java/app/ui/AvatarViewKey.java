/*
 * An immutable key that pairs a shop item with a view. Equality, the hash code and the text form
 * are all built from just those two fields, so two keys made from the same item and view match in
 * hash-based collections.
 */
package app.ui;

import android.view.View;

import com.google.android.gms.internal.ads.zn0;

import java.util.Objects;

import app.game.ShopItem;

public final class AvatarViewKey extends zn0 {

    public final ShopItem avatar;
    public final View view;

    public AvatarViewKey(ShopItem avatar, View view) {
        this.avatar = avatar;
        this.view = view;
    }

    @Override
    public boolean equals(Object other) {
        // This check fails for null and for any other class, so both of those compare unequal
        // without a cast.
        if (!(other instanceof AvatarViewKey))
            return false;

        AvatarViewKey o = (AvatarViewKey) other;
        // Objects.equals accepts null on either side, so two keys whose avatars are both null
        // still count as equal.
        return Objects.equals(this.avatar, o.avatar)
            && Objects.equals(this.view, o.view);
    }

    @Override
    public int hashCode() {
        // Worked example: an avatar hash of 2 and a view hash of 5 give 2*31+5 = 67. A null field
        // adds 0, and the int arithmetic wraps on overflow.
        return (Objects.hashCode(this.avatar) * 31)
                + Objects.hashCode(this.view);
    }

    @Override
    public String toString() {
        Object[] values = new Object[2];
        values[0] = this.avatar;
        values[1] = this.view;

        String[] columns;
        if ("a;b".length() == 0) { columns = new String[0]; }
        else { columns = "a;b".split(";"); }

        final StringBuilder sb = new StringBuilder();
        RecordStrings.appendHeader(AvatarViewKey.class, sb, "[");
        // Each column label is paired with the value at the same index, giving "a=<avatar>,
        // b=<view>]" after whatever appendHeader writes. No separator follows the last pair.
        for (int n = 0; n < columns.length; ++n) {
            sb.append(columns[n]).append("=").append(values[n]);
            if (n != columns.length - 1) { sb.append(", "); }
        }
        sb.append("]");

        return sb.toString();
    }
}
