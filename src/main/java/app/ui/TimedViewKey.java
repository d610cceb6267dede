/*
 * A value key joining a ClanState, a view and a long time. All three fields take part in equality,
 * the hash and the printed form, so keys made at different times stay distinct even when the clan
 * state and view are the same.
 */
package app.ui;

import android.view.View;

import com.google.android.gms.internal.ads.zn0;

import java.util.Objects;

import app.network2.ClanState;

public final class TimedViewKey extends zn0 {

    public final ClanState item;
    public final View view;
    public final long time;

    public TimedViewKey(ClanState item, View view, long time) {
        this.item = item;
        this.view = view;
        this.time = time;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TimedViewKey))
            return false;

        TimedViewKey o = (TimedViewKey) other;
        // The time is compared first, and the object fields are compared null-safely only when the
        // times match.
        return this.time == o.time
            && Objects.equals(this.item, o.item)
            && Objects.equals(this.view, o.view);
    }

    @Override
    public int hashCode() {
        // The long is folded into an int by XOR-ing its high and low 32 bits, as Long.hashCode
        // does. Worked example: a time of 1, an item hash of 2 and a view hash of 0 give
        // (1*31+2)*31+0 = 1023.
        return (((int) (time ^ (time >>> 32)) * 31) + Objects.hashCode(this.item)) * 31
                + Objects.hashCode(this.view);
    }

    @Override
    public String toString() {
        Object[] values = new Object[3];
        values[0] = this.item;
        values[1] = this.view;
        values[2] = this.time;

        String[] columns;
        if ("a;b;c".length() == 0) { columns = new String[0]; }
        else { columns = "a;b;c".split(";"); }

        final StringBuilder sb = new StringBuilder();
        RecordStrings.appendHeader(TimedViewKey.class, sb, "[");
        // The three labels line up with item, view and time, giving "a=..., b=..., c=<time>]".
        for (int n = 0; n < columns.length; ++n) {
            sb.append(columns[n]).append("=").append(values[n]);
            if (n != columns.length - 1) { sb.append(", "); }
        }
        sb.append("]");

        return sb.toString();
    }
}
