/*
 * Marker interface that adds no methods of its own to FunctionBase.
 */
package app.functions;

import app.util2.FunctionBase;

public interface ValueFunction extends FunctionBase {
}
