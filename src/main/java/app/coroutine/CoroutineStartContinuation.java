/*
 * Continuation built from a completion alone whose resume body passes the incoming result to a
 * static helper and returns it unchanged.
 */
package app.coroutine;

import coroutines.context.e_2;

import continuation.impl.h_2;

public final class CoroutineStartContinuation extends h_2 {
   @Override
   public final Object invokeSuspend(Object result) {
      c6.h_2.j(result);
      return result;
   }

   public CoroutineStartContinuation(e_2 completion) {
      super(completion);
   }
}
