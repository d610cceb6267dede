/*
 * Singleton Sequence whose iterator() always returns the shared EmptyIterator.INSTANCE instead of
 * allocating one.
 */
package util.sequence;

import util.collection.EmptyIterator;

import java.util.Iterator;

public final class EmptySequence implements Sequence {

    public static final EmptySequence INSTANCE = new EmptySequence();

    @Override
    public final Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }
}
