/*
 * Builds an ad request from the stored QueryInfo and the config's adString and hands it to the
 * subclass's performLoad. When no QueryInfo was supplied, it passes an error to the handler
 * instead. Subclasses supply the actual load and show.
 */
package app.ads.scar;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.a_2;
import com.unity3d.scar.adapter.common.c_2;

import adload.AdConfig;
import model.AdLoadCallback;
import model.AdLoadable;

public abstract class BaseScarAdLoader implements AdLoadable {
    public final c_2 errorHandler;
    public final AdConfig adConfig;
    public final QueryInfo queryInfo;

    /**
     * The context argument is not stored here; subclasses that need it use it themselves.
     */
    public BaseScarAdLoader(Context context, QueryInfo queryInfo, c_2 errorHandler,
                               AdConfig adConfig) {
        this.adConfig = adConfig;
        this.queryInfo = queryInfo;
        this.errorHandler = errorHandler;
    }

    @Override
    public final void loadAd(AdLoadCallback callback) {
        QueryInfo queryInfo = this.queryInfo;
        AdConfig adConfig = this.adConfig;
        if (queryInfo != null) {
            // The AdInfo ties the query info to adConfig.adString, and the request built from it
            // carries that pairing into performLoad.
            AdInfo adInfo = new AdInfo(queryInfo, adConfig.adString);
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder(1).setAdInfo(adInfo);
            AdRequest adRequest = new AdRequest(adRequestBuilder);
            performLoad(callback, adRequest);
        } else {
            // without query info no request can be built, so the error is reported instead
            a_2 error = a_2.b(adConfig);
            this.errorHandler.handleError(error);
        }
    }

    public abstract void performLoad(AdLoadCallback callback, AdRequest adRequest);
}
