/*
 * Lazily applies the parent's function to each element of the parent's source sequence. The source
 * iterator is taken once in the constructor and hasNext delegates to it. next invokes the function
 * only on the element it pulls. The source must be a Sequence and the function a CallbackFunction,
 * or the casts throw.
 */
package util.sequence;

import net.rentarex.CallbackFunction;
import util.marker.MappedMarker;

import java.util.Iterator;

public final class MapIterator implements Iterator, MappedMarker {

    public final TransformSequence parent;
    public final Iterator iterator;

    public MapIterator(TransformSequence parent) {
        this.parent = parent;
        this.iterator = ((Sequence) parent.source).iterator();
    }

    @Override
    public final void remove() { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }

    @Override
    public final boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public final Object next() {
        return ((CallbackFunction) parent.function).invoke(iterator.next());
    }
}
