/*
 * Forwards ad listener events to a ScarInterstitialAdHandler: close, load failure, load success,
 * open and click each call the matching handler method. The owner is an EventSender when kind is 0
 * and a ListenerHolder for any other kind, and each method casts it accordingly to reach its
 * handler field. On load success the owner's stored load callback is also notified, if one is set.
 */
package app.ads.scar;

import com.google.android.gms.ads.AdListener;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;

import aderror.AdLoadError;
import model.AdLoadCallback;
import app.support.EventSender;
import continuation.impl.ListenerHolder;

public final class ScarAdListener extends AdListener {
    /**
     * Selects the owner's type: 0 means EventSender, any other value ListenerHolder; a mismatch
     * fails with ClassCastException on the first event.
     */
    public final int kind;
    public final Object owner;

    public ScarAdListener(Object obj, int kind) {
        this.kind = kind;
        this.owner = obj;
    }

    @Override // com.google.android.gms.ads.AdListener
    public final void a() {
        switch (this.kind) {
            case 0:
                ((ScarInterstitialAdHandler) ((EventSender) this.owner).handler).onAdClosed();
                return;
            default:
                ((ScarInterstitialAdHandler) ((ListenerHolder) this.owner).handler).onAdClosed();
                return;
        }
    }

    @Override // com.google.android.gms.ads.AdListener
    public void b(AdLoadError adLoadError) {
        switch (this.kind) {
            case 0:
                ((ScarInterstitialAdHandler) ((EventSender) this.owner).handler).onAdFailedToLoad(adLoadError.code, adLoadError.toString());
                return;
            default:
                ((ScarInterstitialAdHandler) ((ListenerHolder) this.owner).handler).onAdFailedToLoad(adLoadError.code, adLoadError.toString());
                return;
        }
    }

    @Override // com.google.android.gms.ads.AdListener
    public final void e() {
        switch (this.kind) {
            case 0:
                EventSender eventSender = (EventSender) this.owner;
                ((ScarInterstitialAdHandler) eventSender.handler).onAdLoaded();
                AdLoadCallback adLoadCallback = (AdLoadCallback) eventSender.loadCallback;
                if (adLoadCallback != null) {
                    adLoadCallback.onAdLoaded();
                }
                return;
            default:
                ListenerHolder listenerHolder = (ListenerHolder) this.owner;
                ((ScarInterstitialAdHandler) listenerHolder.handler).onAdLoaded();
                AdLoadCallback adLoadCallback2 = (AdLoadCallback) listenerHolder.callback;
                if (adLoadCallback2 != null) {
                    adLoadCallback2.onAdLoaded();
                }
                return;
        }
    }

    @Override // com.google.android.gms.ads.AdListener
    public final void f() {
        switch (this.kind) {
            case 0:
                ((ScarInterstitialAdHandler) ((EventSender) this.owner).handler).onAdOpened();
                return;
            default:
                ((ScarInterstitialAdHandler) ((ListenerHolder) this.owner).handler).onAdOpened();
                return;
        }
    }

    @Override // com.google.android.gms.ads.AdListener
    public final void onAdClicked() {
        switch (this.kind) {
            case 0:
                ((ScarInterstitialAdHandler) ((EventSender) this.owner).handler).onAdClicked();
                return;
            default:
                ((ScarInterstitialAdHandler) ((ListenerHolder) this.owner).handler).onAdClicked();
                return;
        }
    }
}
