/*
 * Serialized form of a combined context. readResolve turns it back into a live context by adding
 * each stored element, in array order, onto EmptyContext; an empty array yields
 * EmptyContext.INSTANCE.
 */
package coroutines.context;

import java.io.Serializable;

public final class CombinedContextSerialized
implements Serializable {
  public final CoroutineContext[] elements;

  
  private final Object readResolve() {

    CoroutineContext[] array = this.elements;

    CoroutineContext folded = EmptyContext.INSTANCE;

    int count = array.length;
    int idx = 0;
    while (idx < count) {
      CoroutineContext element = array[idx];
      folded = folded.plus(element);
      idx++;
    }
    return folded;
  }

  
  public CombinedContextSerialized(CoroutineContext[] elements) {

    this.elements = elements;
  }
}
