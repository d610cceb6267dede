/*
 * Holds one object fixed at construction and returns it from every get call.
 */
package app.wrap;

import app.common.ValueSupplier;

public final class ValueHolder implements Wrapper, ValueSupplier {

    public final Object value;

    public ValueHolder(Object obj) {
        this.value = obj;
    }

    @Override
    public Object get() {
        return this.value;
    }
}
