// Stand-in for com.facebook.AccessToken (Facebook SDK core). Nobody is signed in to Facebook here.
package com.facebook;

import java.util.Date;

public final class AccessToken {
    private final Date expires;

    private AccessToken(Date expires) {
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public Date getExpires() {
        return expires;
    }
}
