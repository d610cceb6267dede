/*
 * Generic callable whose invoke takes a Serializable first argument and two arguments of any type,
 * and returns R.
 */
package app.functions;

import app.util2.FunctionBase;

import java.io.Serializable;

// Function taking three arguments
public interface TernaryFunction<S extends Serializable,T,U,R> extends FunctionBase {

    R invoke(final S arg1, final T arg2, final U arg3);
}
