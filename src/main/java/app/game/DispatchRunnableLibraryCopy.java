package app.game;
// The library code (Google datatransport upload guard, R8-merged into DispatchRunnable as its kind 1) kept here out of the build;
// nothing of the game creates kind 1. DispatchRunnable.java holds the game's own kinds.

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.internal.ads.tg;

import java.util.Objects;

final class DispatchRunnableLibraryCopy {
    Object target;
    Object subject;
    Object payload;
    int value;

    void run() {
        switch (1) {
            case 1: {
                tg uploader = (tg) this.target;
                a4.i context = (a4.i) this.subject;
                int attempt = value;
                Runnable callback = (Runnable) this.payload;
                i4.c_2 guard = (i4.c_2) uploader.e;
                try {
                    h4.d_2 store = (h4.d_2) uploader.b;
                    Objects.requireNonNull(store);
                    ((h4.h_2) guard).g(new c3.c_2(store, 9));
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) ((Context) uploader.f_2)
                            .getSystemService("connectivity")).getActiveNetworkInfo();
                    // getActiveNetworkInfo returns null when there is no active network. Both null
                    // and not-connected take the else branch.
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        uploader.j(context, attempt);
                    } else {
                        ((h4.h_2) guard).g(new g4.d_2(uploader, context, attempt));
                    }
                } catch (i4.a_2 e) {
                    ((i6.e_2) uploader.c).z(context, attempt + 1, false);
                } finally {
                    // The callback runs whether the device was online, offline, or i4.a_2 was
                    // caught (that handler passes attempt + 1). Other exceptions still propagate
                    // after it runs.
                    callback.run();
                }
                return;
            }
        }
    }
}
