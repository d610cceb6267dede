/*
 * Loads and shows an interstitial ad through the shared load path of BaseScarAdLoader. The
 * constructor creates the ad with the config's unit id and a ListenerHolder that holds the ad
 * handler and a listener pointing back at the holder. doLoad attaches that listener and stores the
 * load callback in the holder before starting the load. show displays the ad only if it has
 * finished loading.
 */
package app.ads.scar2;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.a_2;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;

import app.ads.scar.ScarAdListener;
import continuation.impl.ListenerHolder;
import model.AdLoadCallback;
import model.AdMetadata;

public final class ScarInterstitialLoader extends BaseScarAdLoader {
    public final InterstitialAd interstitialAd;
    public final ListenerHolder listenerHolder;

    public ScarInterstitialLoader(Context context,
                                  QueryInfo queryInfo,
                                  AdMetadata adConfig,
                                  com.unity3d.scar.adapter.common.c_2 errorListener,
                                  ScarInterstitialAdHandler scarHandler) {
        super(context, queryInfo, errorListener, adConfig);
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adConfig.adUnitId);
        // The listener gets the holder itself rather than its contents, so the handler set next
        // and the callback stored in doLoad are both reachable from it.
        ListenerHolder listenerHolder = new ListenerHolder(0);
        listenerHolder.adListener = new ScarAdListener(listenerHolder, 1);
        listenerHolder.adHandler = scarHandler;
        this.listenerHolder = listenerHolder;
    }

    @Override
    public final void show(Activity activity) {
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
        }else{
            // Calling show before loading has completed reports an error built from the config
            // instead of showing anything.
            a_2 scarError = a_2.a(adConfig);
            errorListener.handleError(scarError);
        }
    }

    @Override
    public final void doLoad(AdLoadCallback callback, AdRequest request) {
        final InterstitialAd interstitialAd = this.interstitialAd;
        final ListenerHolder listenerHolder = this.listenerHolder;
        // Listener and callback are set before loadAd so that events raised by the load find both
        // already in place; each load replaces the previous callback.
        interstitialAd.setAdListener((ScarAdListener)listenerHolder.adListener);
        listenerHolder.loadCallback = callback;
        this.interstitialAd.loadAd(request);
    }

}
