package continuation.impl

import coroutines.context.Continuation2
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

/**
 * Base class for continuations that are instances of lambdas.
 */
abstract class LambdaImpl(override val arity: Int, completion: Continuation2<Any?>?) : ContinuationImpl(completion), FunctionBase<Any?> {
    /**
     * A null completion means this object is the lambda itself rather than a running continuation.
     */
    override fun toString(): String =
        if (completion == null)
            Reflection.renderLambdaToString(this) // this is lambda
        else
            super.toString() // this is continuation
}
