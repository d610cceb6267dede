/*
 * Lazily filters the mapped items of a nested TransformSequence. The constructor wraps the
 * parent's source in a MapIterator. advance pulls items until the parent's function returns false
 * for one, which it caches in current with state 1, or sets state 0 at the end. hasNext and next
 * call advance only while state is -1, so repeated hasNext calls skip nothing. next then clears
 * current and resets state to -1.
 */
package util.sequence;

import util.marker.MappedMarker;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilterIterator implements Iterator, MappedMarker {

    public final TransformSequence parent;
    public final Iterator iterator;
    public Object current;
    // -1: next item not computed yet, 0: exhausted, 1: current holds the next item
    public int state;

    public FilterIterator(TransformSequence parent) {
        this.parent = parent;
        this.iterator = new MapIterator((TransformSequence) parent.source);
        this.state = -1;
    }

    @Override
    public final void remove() { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }

    public final void advance() {
        while (true) {
            if (!iterator.hasNext()) {
                state = 0;
                return;
            }

            Object item = iterator.next();

            // Items are kept when the predicate is false. With a kind-0 PredicateFunction, which
            // tests for null, only non-null items come through.
            if (!(Boolean) ((PredicateFunction) parent.function).invoke(item)) {
                current = item;
                state = 1;
                return;
            }
        }
    }

    @Override
    public final boolean hasNext() {
        if (state == -1) {
            advance();
        }
        return state == 1;
    }

    @Override
    public final Object next() {
        if (state == -1) {
            advance();
        }

        if (state == 0) {
            throw new NoSuchElementException();
        }

        Object result = current;
        // Dropping the reference stops the iterator from keeping returned items alive.
        current = null;
        state = -1;
        return result;
    }
}
