/*
 * A key type with one shared instance held in INSTANCE.
 */
package coroutines.context;

public final class CoroutineContextKey implements Key {
  public static final CoroutineContextKey INSTANCE = new CoroutineContextKey();
}
