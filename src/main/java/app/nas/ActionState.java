/*
 * Produces one asynchronous step for the ad signal flow, picked by mode: modes 0 and 1 chain a
 * publisher-rendered click or impression signal call onto the handler's y3 result through pp0.h0,
 * and any other mode turns a streamed nb0 response into a u_2 reader that also carries request
 * JSON.
 */
package app.nas;

import android.net.Uri;
import android.util.JsonReader;

import app.nas.c_2;
import app.nas.g_2;
import app.nas.l_2;
import app.nas.u_2;

import com.google.android.gms.internal.ads.cw0;
import com.google.android.gms.internal.ads.mq;
import com.google.android.gms.internal.ads.nb0;
import com.google.android.gms.internal.ads.pp0;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;

// Async step of the ad signal pipeline; mode selects which step.
public final class ActionState implements cw0 {
    public final int mode;
    public final Object owner;

    public ActionState(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override // com.google.android.gms.internal.ads.cw0
    public final g7.a_2 zza(Object obj) throws IOException {
        switch (this.mode) {
            case 0:
                l_2 adClickHandler = (l_2) this.owner;
                Uri uri = (Uri) obj;
                // The Uri is bound into g_2, and h0 combines it with the y3 result for this signal
                // name, passing the handler's w as the third argument.
                return pp0.h0(adClickHandler.y3("google.afma.nativeAds.getPublisherCustomRenderedClickSignals"), new g_2(uri), adClickHandler.w);
            case 1:
                l_2 adClickHandler2 = (l_2) this.owner;
                ArrayList arrayList = (ArrayList) obj;
                return pp0.h0(adClickHandler2.y3("google.afma.nativeAds.getPublisherCustomRenderedImpressionSignals"), new c_2(adClickHandler2, arrayList), adClickHandler2.w);
            default:
                nb0 response = (nb0) obj;
                u_2 jsonSignalsReader = new u_2(new JsonReader(new InputStreamReader(response.a)), response.b);
                mq request = (mq) this.owner;
                try {
                    // b holds request.a rendered through f; a JSONException falls back to "{}", so
                    // b is set on every path.
                    jsonSignalsReader.b = s4.r_2.f.a.f(request.a).toString();
                } catch (JSONException unused) {
                    jsonSignalsReader.b = "{}";
                }
                // c is filled only when D is non-empty, and it stays unset if rendering D fails.
                if (!request.D.isEmpty()) {
                    try {
                        jsonSignalsReader.c = s4.r_2.f.a.f(request.D).toString();
                    } catch (JSONException unused2) {
                    }
                }
                return pp0.c0(jsonSignalsReader);
        }
    }
}
