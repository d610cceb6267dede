/*
 * Adapter whose zza casts its input to rx, calls zzb on that object's b field and returns the
 * result cast to ResultFuture.
 */
package app.nas;

import com.google.android.gms.internal.ads.cw0;
import com.google.android.gms.internal.ads.rx;

import future.ResultFuture;

public final class AdResultExtractor implements cw0 {
    public AdResultExtractor() {
    }

    @Override // com.google.android.gms.internal.ads.cw0
    public final ResultFuture zza(Object obj) {
        return (ResultFuture) ((rx) obj).b.zzb();
    }
}
