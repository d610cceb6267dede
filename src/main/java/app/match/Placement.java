/*
 * Immutable value type for one leaderboard entry holding rank, name, game mode, an active flag and
 * score. equals and hashCode compare all five fields, and toString gives a compact debug line.
 */
package app.match;


import java.util.Objects;

import app.ui.UiUtils;

public final class Placement {
    public final int rank, score;
    public final String name;
    public final GameMode mode;
    public final boolean active;

    public Placement(int rank, String name, GameMode mode, boolean active, int score) {
        this.rank = rank;
        this.name = name;
        this.mode = mode;
        this.score = score;
        this.active = active;
    }

    @Override
    public final boolean equals(Object obj) {
        // Any subtype check fails for null, so equals(null) is false; name and mode are compared
        // with Objects.equals, so two null names still match.
        return (obj instanceof Placement) && this.active == ((Placement) obj).active && this.rank == ((Placement) obj).rank && this.score == ((Placement) obj).score && Objects.equals(this.name, ((Placement) obj).name) && Objects.equals(this.mode, ((Placement) obj).mode);
    }

    @Override
    public final String toString() {
        // Values are paired with the one-letter keys by index, so both arrays must keep the same
        // length and order; e.g. rank 3 prints as a=3 and score 7 as e=7.
        Object[] values = new Object[]{this.rank, this.name, this.mode, this.active, this.score};
        String[] keys = "a;b;c;d;e".length() == 0 ? new String[0] : "a;b;c;d;e".split(";");
        StringBuilder builder = new StringBuilder();
        UiUtils.appendSimpleName(Placement.class, builder, "[");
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
        // Uses the same fields as equals in a 31-multiplier chain, so equal placements get equal
        // hashes; a null name or mode adds 0.
        return ((((Boolean.hashCode(this.active) * 31 + Integer.hashCode(this.rank)) * 31 + Integer.hashCode(this.score)) * 31 + Objects.hashCode(this.name)) * 31) + Objects.hashCode(this.mode);
    }
}
