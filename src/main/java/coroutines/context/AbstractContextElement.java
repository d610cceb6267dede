/*
 * Base for a context element that is its own one-entry context. fold applies the operation once to
 * the initial value and this element. Lookup, addition and key removal go to SpringListener
 * helpers, using the key fixed at construction.
 */
package coroutines.context;

import functions.RatingSeekListener;
import springs.SpringListener;

public abstract class AbstractContextElement
implements ContextElement {
  public final Key key;

  @Override
  public final Object fold(Object initial, RatingSeekListener operation) {

    return operation.invoke(initial, this);
  }

  @Override
  public final Key getKey() {

    return key;
  }

  @Override
  public ContextElement get(Key key) {

    return SpringListener.getElement(this, key);
  }

  @Override
  public final CoroutineContext plus(CoroutineContext context) {

    return SpringListener.plusContext(this, context);
  }

  @Override
  public CoroutineContext minusKey(Key key) {

    return SpringListener.minusKeyFrom(this, key);
  }
  

  public AbstractContextElement(Key key) {

    this.key = key;
  }
}
