/*
 * A keyed context supporting folding, lookup by key, removal of a key and combining with another
 * context.
 */
package coroutines.context;

import functions.RatingSeekListener;

public interface CoroutineContext {

   Object fold(Object p0, RatingSeekListener p1);

   ContextElement get(Key p0);

   CoroutineContext minusKey(Key p0);

   CoroutineContext plus(CoroutineContext p0);
}
