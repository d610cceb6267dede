/*
 * Abstract base for suspend lambdas with two parameters. When it has no completion, toString
 * renders it as a lambda; otherwise it renders as a continuation.
 */
package continuation.impl

import coroutines.context.Continuation2
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class BinarySuspendLambda(completion: Continuation2<Any?>?) : SuspendLambda(completion), FunctionBase<Any?> {
    final override val arity: Int = 2

    final override fun toString(): String =
        if (completion == null)
            Reflection.renderLambdaToString(this)
        else
            super.toString()
}
