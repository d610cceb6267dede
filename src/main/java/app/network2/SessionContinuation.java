/*
 * Continuation object for the suspending SessionHelper.fetchSession. On resume it stores the
 * result, sets the top bit of label and calls fetchSession again with itself.
 */
package app.network2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import session.SessionHelper;

public final class SessionContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SessionHelper owner2;
    public SessionHelper owner;

    public SessionContinuation(final SessionHelper sessionHelper, final ContinuationImpl continuation) {
        super(continuation);
        this.owner2 = sessionHelper;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // OR with Integer.MIN_VALUE sets only the sign bit and leaves the lower bits of label
        // unchanged.
        this.label |= Integer.MIN_VALUE;
        return SessionHelper.fetchSession(this.owner2, this);
    }
}
