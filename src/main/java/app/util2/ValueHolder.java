/*
 * Wraps an already known object as a Lazy: getValue returns the stored value directly, and
 * toString prints it or "null".
 */
package app.util2;

import java.io.Serializable;

public final class ValueHolder implements Lazy, Serializable {
    public final Object value;

    @Override
    public final Object getValue() {
        return this.value;
    }

    public ValueHolder(Object value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
