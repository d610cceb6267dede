/*
 * Immutable value type for one ranking row holding rank, name, score and an active flag, with
 * equals and hashCode over all four fields and a short debug string.
 */
package app.match;


import java.util.Objects;

import app.ui.UiUtils;

public final class Ranking {
    public final int rank, score;
    public final String name;
    public final boolean active;

    public Ranking(int rank, String name, int score, boolean active) {
        this.rank = rank;
        this.name = name;
        this.score = score;
        this.active = active;
    }

    @Override
    public final boolean equals(Object obj) {
        // Names are compared with Objects.equals, so two rows with null names and equal numbers
        // are equal.
        return (obj instanceof Ranking) && this.active == ((Ranking) obj).active && this.rank == ((Ranking) obj).rank && this.score == ((Ranking) obj).score && Objects.equals(this.name, ((Ranking) obj).name);
    }

    @Override
    public final String toString() {
        // Keys a to d line up with rank, name, score and active by position; adding a field means
        // extending both arrays together, or values[i] goes out of step with keys[i].
        Object[] values = new Object[]{this.rank, this.name, this.score, this.active};
        String[] keys = "a;b;c;d".length() == 0 ? new String[0] : "a;b;c;d".split(";");
        StringBuilder builder = new StringBuilder();
        UiUtils.appendSimpleName(Ranking.class, builder, "[");
        for (int i = 0; i < keys.length; i++) {
            builder.append(keys[i]);
            builder.append("=");
            builder.append(values[i]);
            if (i != keys.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }

    @Override
    public final int hashCode() {
        // Mixes the same four fields that equals compares, so equal rows hash alike; a null name
        // contributes 0.
        return (((Boolean.hashCode(this.active) * 31 + Integer.hashCode(this.rank)) * 31 + Integer.hashCode(this.score)) * 31) + Objects.hashCode(this.name);
    }
}
