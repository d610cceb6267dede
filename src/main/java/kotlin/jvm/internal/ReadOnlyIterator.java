/*
 * Iterates either an Object[] or an IndexedList by position, with the kind field choosing the
 * branch in each method. Removal always throws. A single index advances on each successful next
 * and is left unchanged when next fails, so hasNext stays accurate after a failed call.
 */
package kotlin.jvm.internal;

import java.util.Iterator;
import java.util.NoSuchElementException;

import collections.IndexedList;
import markers.MappedMarker;

public class ReadOnlyIterator implements Iterator, MappedMarker {
    // 0 iterates an Object[], 1 an IndexedList
    public final int kind;

    public final Object source;

    /**
     * Position of the next element to return; starts at 0.
     */
    public int index;

    public ReadOnlyIterator(Object[] array) {
        kind = 0;
        // Only this constructor checks for null; the list constructor stores its argument as
        // given.
        Intrinsics.checkNotNullParameter(array, "array");
        this.source = array;
    }

    @Override
    public final boolean hasNext() {
        switch (kind) {
            case 0:
                return index < ((Object[]) source).length;
            default:
                // Size is read on every call, so a list that grows or shrinks changes where
                // iteration stops.
                return index < ((IndexedList) source).size();
        }
    }

    @Override
    public final Object next() {
        switch (kind) {
            case 0:
                try {
                    return ((Object[]) source)[index++];
                } catch (ArrayIndexOutOfBoundsException ex) {
                    index--;
                    throw new NoSuchElementException(ex.getMessage());
                }
            default:
                // The list branch tests hasNext first rather than relying on get to throw, so
                // index is never advanced past the end.
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return ((IndexedList) source).get(index++);
        }
    }

    @Override
    public final void remove() {
        switch (kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    public ReadOnlyIterator(IndexedList list) {
        // Setting kind to 1 sends every switch to its default branch, which treats source as an
        // IndexedList.
        kind = 1;
        this.source = list;
    }
}
