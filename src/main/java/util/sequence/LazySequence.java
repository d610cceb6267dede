/*
 * Adapts either a Continuation2 block or a ready iterator to Sequence, chosen by kind. For kind 0,
 * each iterator() call creates a new ClickUrlFunction. That object is passed as both arguments to
 * the block's create, and the result is stored in its continuation field before it is returned.
 * For any other kind the stored source itself is returned, so every call shares one iterator.
 */
package util.sequence;

import continuation.impl.BaseContinuation;
import coroutines.core.Continuation2;

import java.util.Iterator;

public final class LazySequence implements Sequence {

    public final Object source;
    public final int kind;

    public LazySequence(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        switch (kind) {
            case 0: {
                BaseContinuation block = (Continuation2) this.source;
                ClickUrlFunction iterator = new ClickUrlFunction();
                iterator.continuation = block.create(iterator, iterator);
                return iterator;
            }
            default:
                return (Iterator) this.source;
        }
    }
}
