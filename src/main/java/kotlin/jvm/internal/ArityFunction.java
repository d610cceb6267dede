/*
 * Lets a function report its parameter count for TypeCasts.checkArity.
 */
package kotlin.jvm.internal;

import app.util2.FunctionBase;

public interface ArityFunction extends FunctionBase {

    int getArity();
}
