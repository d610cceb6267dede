package continuation.impl

import async.CoroutineDispatcher
import async.ReusableContinuation
import coroutines.context.Continuation2
import coroutines.context.CoroutineContext
import coroutines.InterceptorKey
import dispatch.DispatchedContinuation
import dispatch.DispatchedState

/**
 * Continuation bound to a coroutine context that caches its wrapper for the context's dispatcher.
 */
abstract class ContinuationImpl(
    completion: Continuation2<Any?>?,
    private val _context: CoroutineContext?
) : Generator(completion) {
    /**
     * Takes the context from the completion, so a null completion leaves the context null.
     */
    constructor(completion: Continuation2<Any?>?) : this(completion, completion?.context)

    // Intercepted continuation, computed lazily without synchronization
    @Transient
    private var intercepted: Continuation2<Any?>? = null

    /**
     * Throws a NullPointerException if the object was built without a context.
     */
    override val context: CoroutineContext
        get() = _context!!

    /**
     * Returns this continuation wrapped for the context's dispatcher, or this one itself
     * when the context has no interceptor.
     */
    fun intercepted(): Continuation2<Any?> =
        intercepted
            ?: (context.get(InterceptorKey)?.let { DispatchedContinuation(it as CoroutineDispatcher, this) } ?: this)
                .also { intercepted = it }

    /**
     * Only a dispatcher wrapper is released. Afterwards intercepted() returns ReleasedContinuation
     * instead of building a new wrapper.
     */
    override fun releaseIntercepted() {
        val intercepted = intercepted
        if (intercepted != null && intercepted !== this) {
            // the context must still hold an interceptor
            context.get(InterceptorKey)!!
            // Any wrapper other than this one was created as a DispatchedContinuation by
            // intercepted(), so this cast holds.
            val dispatched = intercepted as DispatchedContinuation<*>
            // wait while the reusable slot is claimed
            while (DispatchedContinuation.reusableUpdater.get(dispatched) === DispatchedState.CLAIMED) {
            }
            (DispatchedContinuation.reusableUpdater.get(dispatched) as? ReusableContinuation)?.release()
        }
        this.intercepted = ReleasedContinuation
    }
}
