// Stand-in for com.facebook.Profile (Facebook SDK core). Nobody is signed in, so there is no profile.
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
