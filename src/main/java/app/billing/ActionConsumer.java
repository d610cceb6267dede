/*
 * Routes one incoming message to one of three unrelated targets, chosen by the mode fixed at
 * construction and held alongside the target in saver. accept casts both saver and the message to
 * the types that mode expects, so the mode, the stored target and the messages passed in must
 * match; a mismatch fails with ClassCastException. No state changes after construction.
 */
package app.billing;

import com.google.android.gms.ads.AdRequest;

import j$.util.function.Consumer$_CC;

import java.util.ArrayList;
import java.util.function.Consumer;

import app.net.dispatch.ResponseHandler;
import requests.AdRequestBuilderBase;
import screens.ByteListScreen;
import validation.Checks;

public final class ActionConsumer implements Consumer {

    public final Object saver;

    public final int mode;

    /**
     * Always mode 1, so saver is treated as a ResponseHandler.
     */
    public ActionConsumer(ResponseHandler responseHandler, ClickUrlFunction clickUrlFunction) {
        mode = 1;

        saver = responseHandler;
    }

    @Override
    public final void accept(Object message) {
        Object productDetailsResponseListener = saver;

            switch (mode) {
                // Reports the status with a fresh, empty product list.
                case 0:
                    BillingStatus billingResult = (BillingStatus) message;
                    ArrayList arrayList2 = new ArrayList();
                    ((ProductDetailsCallback) productDetailsResponseListener).onProductDetails(billingResult, arrayList2);
                    break;
                case 1:
                    ((ResponseHandler) productDetailsResponseListener).postRoomEvent((BillingStatus) message);
                    break;
                // Every mode other than 0 and 1 treats saver as an ad request builder and the
                // message as a content URL.
                default:
                    AdRequestBuilderBase builder = (AdRequest.Builder) productDetailsResponseListener;
                    String contentUrl = (String) message;
                    Checks.checkNotNull(contentUrl, "Content URL must be non-null.");
                    Checks.checkNotEmpty(contentUrl, "Content URL must be non-empty.");
                    int length = contentUrl.length();
                    Object[] objArr = {512, contentUrl.length()};
                    // The limit is inclusive, so a 512-character URL is stored, while a
                    // 600-character one throws with "Provided length was 600".
                    if (length > 512) {
                        throw new IllegalArgumentException(String.format("Content URL must not exceed %d in length.  Provided length was %d.", objArr));
                    } else {
                        ((ByteListScreen) builder.params).contentUrl = contentUrl;
                        return;
                    }
            }
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer$_CC.$default$andThen(this, consumer);
    }

    /**
     * The caller picks the mode, and the object passed in must fit that mode's branch in accept.
     */
    public ActionConsumer(Object purchasesUpdatedListener, int i) {
        this.mode = i;
        this.saver = purchasesUpdatedListener;
    }
}
