/*
 * Lazy sequence of a source and a function, where kind picks the iterator built on each iterator()
 * call: 0 filters, 1 builds a FileSlave, and any other kind maps. Kind 0 needs the source to be a
 * TransformSequence itself. The mapping kinds need a Sequence source.
 */
package util.sequence;

import app.functions.Function1;

import java.util.Iterator;

public final class TransformSequence implements Sequence {

    public final Object source;

    public final Function1 function;

    public final int kind;

    public TransformSequence(Object source, Function1 function, int kind) {
        this.kind = kind;
        this.source = source;
        this.function = function;
    }

    @Override
    public final Iterator iterator() {
        switch (kind) {
            case 0:
                return new FilterIterator(this);
            case 1:
                return new FileSlave(this);
            default:
                return new MapIterator(this);
        }
    }
}
