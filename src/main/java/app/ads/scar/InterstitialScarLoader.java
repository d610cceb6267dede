/*
 * Loads and shows an interstitial ad. The constructor prepares the ad object and an EventSender
 * that routes listener events to the supplied handler. performLoad attaches the listener and load
 * callback before starting the load. show displays the ad only once it reports itself loaded, and
 * otherwise sends an error to errorHandler.
 */
package app.ads.scar;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.a_2;
import com.unity3d.scar.adapter.common.c_2;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;

import adload.AdConfig;
import model.AdLoadCallback;
import app.support.EventSender;

public final class InterstitialScarLoader extends BaseScarAdLoader {
    public final InterstitialAd interstitialAd;
    public final EventSender listenerHolder;

    public InterstitialScarLoader(Context context, QueryInfo queryInfo, AdConfig adConfig, c_2 errorHandler, ScarInterstitialAdHandler scarInterstitialAdHandler) {
        super(context, queryInfo, errorHandler, adConfig);

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adConfig.adUnitId);
        // The EventSender holds the listener, the handler its events go to and, once loading
        // starts, the load callback; kind 0 makes ScarAdListener read those fields from an
        // EventSender.
        EventSender eventSender = new EventSender(8);
        eventSender.listener = new ScarAdListener(eventSender, 0);
        eventSender.handler = scarInterstitialAdHandler;
        listenerHolder = eventSender;
    }

    @Override
    public final void show(Activity activity) {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            a_2 error = a_2.a(adConfig);
            errorHandler.handleError(error);
        }
    }

    @Override
    public final void performLoad(AdLoadCallback callback, AdRequest adRequest) {
        interstitialAd.setAdListener((ScarAdListener) listenerHolder.listener);
        // The callback is stored before loadAd is called, so ScarAdListener.e can reach it when it
        // runs.
        listenerHolder.loadCallback = callback;
        interstitialAd.loadAd(adRequest);
    }
}
