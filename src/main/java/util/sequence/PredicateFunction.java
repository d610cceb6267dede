/*
 * One-argument function chosen by kind. Kind 0 returns a Boolean telling whether the element is
 * null. Any other kind returns the element when it is a CoroutineDispatcher and null otherwise. A
 * non-null element that is not a ContextElement throws ClassCastException.
 */
package util.sequence;

import app.functions.Function1;
import coroutines.context.ContextElement;
import coroutines.core.CoroutineDispatcher;

public final class PredicateFunction implements Function1 {

    public final int kind;

    public PredicateFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object element) {
        switch (kind) {
            case 0:
                return (element == null);
            default:
                ContextElement e = (ContextElement) element;
                return e instanceof CoroutineDispatcher
                        ? (CoroutineDispatcher) e
                        : null;
        }
    }
}
