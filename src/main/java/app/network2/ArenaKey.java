/*
 * Value key that pairs an ArenaType with an integer rank, so the pair can be compared, hashed and
 * printed as one object. Equality and hashing use both fields, so the key can be used in
 * hash-based maps and sets.
 */
package app.network2;

import com.google.android.gms.internal.ads.zn0;

import java.util.Objects;

import app.ui.UiUtils;

public final class ArenaKey extends zn0 {
    public final ArenaType arena;
    public final int rank;

    public ArenaKey(ArenaType arena, int rank) {
        this.arena = arena;
        this.rank = rank;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ArenaKey) {
            ArenaKey key = (ArenaKey) obj;
            // Two keys are equal only when both rank and arena match, and a null arena equals only
            // another null arena.
            return rank == key.rank && Objects.equals(arena, key.arena);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null arena, so rank 2 with no arena hashes to 62.
        return rank * 31 + Objects.hashCode(arena);
    }

    @Override
    public String toString() {
        Object[] values = new Object[]{arena, rank};
        // The field labels a and b are paired by index with the values array, first arena and then
        // rank.
        String[] names = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
        StringBuilder builder = new StringBuilder();
        UiUtils.appendSimpleName(ArenaKey.class, builder, "[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]);
            builder.append("=");
            builder.append(values[i]);
            // The separator goes between pairs only, so the text ends like "a=ARENA_1ST, b=3]".
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
