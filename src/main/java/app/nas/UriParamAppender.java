/*
 * Maps a string to a Uri. A non-empty value is added to the stored Uri as the "nas" query
 * parameter through AdClickHandler. A null or empty value returns the stored Uri unchanged.
 */
package app.nas;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.nr0;

public final class UriParamAppender implements nr0 {
    public final Uri uri;

    public UriParamAppender(Uri uri) {
        this.uri = uri;
    }

    @Override // com.google.android.gms.internal.ads.nr0
    public final Object apply(Object input) {
        String value = (String) input;
        if (!TextUtils.isEmpty(value)) {
            return AdClickHandler.appendQueryParam(this.uri, "nas", value);
        }
        return this.uri;
    }
}
