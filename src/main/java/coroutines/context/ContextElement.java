/*
 * A context entry that also reports the key it is stored under.
 */
package coroutines.context;

public interface ContextElement extends CoroutineContext {
   Key getKey();
}
