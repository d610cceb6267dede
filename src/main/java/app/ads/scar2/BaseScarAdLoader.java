/*
 * Loads a query-based ad. load checks that query info exists, builds an AdInfo from it and the
 * config's ad string, and wraps that in an AdRequest. It then passes the caller's callback and the
 * request to the subclass through doLoad. When query info is null, no request is built and an
 * error made from the config goes to the error listener instead.
 */
package app.ads.scar2;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.a_2;

import model.AdLoadCallback;
import model.AdLoadable;
import model.AdMetadata;

public abstract class BaseScarAdLoader implements AdLoadable {

    public final QueryInfo queryInfo;
    public final AdMetadata adConfig;

    public final com.unity3d.scar.adapter.common.c_2 errorListener;

    public BaseScarAdLoader(Context context, QueryInfo queryInfo, com.unity3d.scar.adapter.common.c_2 errorListener, AdMetadata adConfig) {
        this.adConfig = adConfig;
        this.queryInfo = queryInfo;
        this.errorListener = errorListener;
    }

    @Override
    public final void load(AdLoadCallback callback) {
        final AdMetadata adConfig = this.adConfig;
        final QueryInfo queryInfo = this.queryInfo;
        // load is final, so every subclass gets this null check; with null query info doLoad never
        // runs and the callback is never handed on.
        if(queryInfo != null) {
            final AdInfo adInfo = new AdInfo(this.queryInfo, adConfig.adString);
            doLoad(callback, new AdRequest.Builder(1)
                .setAdInfo(adInfo)
                .build());
        }else{
            errorListener.handleError(a_2.b(adConfig));
        }
    }

    /**
     * Runs only after a request has been built, so implementations may assume query info was
     * present.
     */
    public abstract void doLoad(AdLoadCallback callback, AdRequest request);
}
