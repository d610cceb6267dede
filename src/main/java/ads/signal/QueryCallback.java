package ads.signal;

import app.billing.BufferHolder;

import app.network2.SignalCallback;

import com.google.android.gms.ads.query.QueryInfo;

import continuation.impl.ListenerHolder;

/**
 * Routes query-info results to a ListenerHolder; both variants behave the same. bridge must be set
 * before either callback runs, or the call throws NullPointerException.
 */
public final class QueryCallback extends f5.a_2 {
    public final int variant;
    public ListenerHolder bridge;
    public String placementId;

    public QueryCallback(int variant) {
        this.variant = variant;
    }

    /**
     * Failure path: the message is stored on the callback before the buffer holder is released, so
     * it is in place when the release happens.
     */
    @Override // f5.a_2
    public final void a(String str) {
        int variant = this.variant;
        ListenerHolder listenerHolder = this.bridge;
        switch (variant) {
            case 0:
                ((SignalCallback) listenerHolder.callback).error = str;
                ((BufferHolder) listenerHolder.holder).release();
                return;
            default:
                ((SignalCallback) listenerHolder.callback).error = str;
                ((BufferHolder) listenerHolder.holder).release();
                return;
        }
    }

    /**
     * Success path: passes on the placement id, the query's inner value and the QueryInfo itself.
     */
    @Override // f5.a_2
    public final void b(QueryInfo queryInfo) {
        int variant = this.variant;
        ListenerHolder listenerHolder = this.bridge;
        switch (variant) {
            case 0:
                listenerHolder.onQueryInfo(this.placementId, queryInfo.a.a, queryInfo);
                return;
            default:
                listenerHolder.onQueryInfo(this.placementId, queryInfo.a.a, queryInfo);
                return;
        }
    }
}
