/*
 * Immutable pair of a slot and an expiry, with field-by-field equality and a matching hash, so two
 * keys built from the same numbers are interchangeable in hash-based collections.
 */
package app.game;

import app.ui.UiUtils;

public final class Key {
    public final int slot;
    public final long expiry;

    public Key(int slot, long cycle) {
        super();
        this.slot = slot;
        this.expiry = cycle;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof Key) {
            Key key = (Key) other;
            return this.slot == key.slot && this.expiry == key.expiry;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int slot = this.slot;
        long expiry = this.expiry;
        // XOR of the high and low 32 bits, the same folding Long.hashCode uses; for expiry 5 the
        // result is 5.
        int expiryHash = (int) (expiry ^ (expiry >>> 32));
        // Example: slot 2 and expiry 5 give 2 * 31 + 5 = 67.
        return slot * 31 + expiryHash;
    }

    @Override
    public final String toString() {
        String fieldList = "a;b";
        Object[] values = new Object[]{Integer.valueOf(this.slot), Long.valueOf(this.expiry)};
        String[] names;
        if (fieldList.length() == 0) {
            names = new String[0];
        } else {
            names = fieldList.split(";");
        }

        Class type = Key.class;
        StringBuilder builder = new StringBuilder();
        UiUtils.appendSimpleName(type, builder, "[");
        int i = 0;

        // Names and values are paired by position, so the name list and the values array must keep
        // the same length and order; a separator goes between entries but not after the last.
        for (int count = names.length; i < count; ++i) {
            Object value = values[i];
            builder.append(names[i]).append("=").append(value);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }

        return builder.append("]").toString();
    }
}
