/*
 * Continuation built from a completion and a context whose resume body passes the incoming result
 * to a static helper, then returns that same result.
 */
package app.coroutine;

import c6.h_2;

import coroutines.context.e_2;
import coroutines.context.j_2;

public final class CoroutineCallContinuation extends s9.c_2 {
   @Override
   public final Object invokeSuspend(Object result) {
      h_2.j(result);
      return result;
   }

   public CoroutineCallContinuation(e_2 completion, j_2 context) {
      super(completion, context);
   }
}
