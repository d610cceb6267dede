// Stand-in for com.facebook.Profile (Facebook SDK core). The login stand-in gives no Facebook
// profile (there is no picture to fetch), so there is none.
package com.facebook;

import android.net.Uri;

public final class Profile {
    private final Uri pictureUri;

    private Profile(Uri pictureUri) {
        this.pictureUri = pictureUri;
    }

    public static Profile getCurrentProfile() {
        return null;
    }

    public Uri getPictureUri() {
        return pictureUri;
    }
}
