/*
 * A Callable that holds up to three objects and an int and, on call, picks one job by caseIndex.
 * Case 0 builds an ad request through AdClickHandler from the fields of a us object and a Bundle.
 * Case 1 passes a single LoadRequest to RequestWorker.load as an unmodifiable one-element list.
 * Any other index loads a supplied ArrayList. The int goes to every job unchanged.
 */
package app.nas;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.ads.us;

import j$.util.DesugarCollections;
import j$.util.Objects;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import loader.LoadRequest;
import loader.LoadResult;
import loader.RequestWorker;

public final class TaskDispatcher implements Callable {
    public final int caseIndex;

    public final Object first;

    /**
     * Passed as the int argument in every case.
     */
    public final int intArg;

    public final Object second;

    public final Object third;

    /**
     * Stores a loader job; caseIndex 1 expects a LoadRequest as obj, and any other non-zero index
     * expects an ArrayList.
     */
    public TaskDispatcher(String str, Context context, Object obj, int intArg, int caseIndex) {
        this.caseIndex = caseIndex;
        this.first = str;
        this.second = context;
        this.third = obj;
        this.intArg = intArg;
    }

    /**
     * Fixes caseIndex at 0, so call builds a request from the handler and the fields of params.
     */
    public TaskDispatcher(AdClickHandler adClickHandler, us params, int intArg, Bundle bundle) {
        this.caseIndex = 0;
        this.first = adClickHandler;
        this.second = params;
        this.intArg = intArg;
        this.third = bundle;
    }

    @Override
    public final Object call() {
        int index = caseIndex;
        int value = this.intArg;
        Object thirdArg = this.third;
        Object secondArg = this.second;
        Object firstArg = this.first;
        switch (index) {
            case 0:
                AdClickHandler adClickHandler = (AdClickHandler) firstArg;
                us params = (us) secondArg;
                return adClickHandler.buildRequest(adClickHandler.context, params.a, params.b, params.c, params.d, value, params.f, (Bundle) thirdArg, params);
            case 1:
                String str = (String) firstArg;
                Context context = (Context) secondArg;
                LoadRequest request = (LoadRequest) thirdArg;
                ArrayList arrayList = new ArrayList(1);
                // A null request throws here, before the one-element list is built.
                Objects.requireNonNull(request);
                arrayList.add(request);
                return RequestWorker.load(str, context, DesugarCollections.unmodifiableList(arrayList), value);
            default:
                // Only this case catches failures, turning any Throwable into LoadResult(-3);
                // cases 0 and 1 let their exceptions reach the caller.
                try {
                    return RequestWorker.load((String) firstArg, (Context) secondArg, (ArrayList) thirdArg, value);
                } catch (Throwable t) {
                    return new LoadResult(-3);
                }
        }
    }
}
