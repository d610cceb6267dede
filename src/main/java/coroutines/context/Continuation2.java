/*
 * A callback that exposes its context and receives one result object.
 */
package coroutines.context;

public interface Continuation2<T> {

  CoroutineContext getContext();

  void resumeWith(Object result);
}
