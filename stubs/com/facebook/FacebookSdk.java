// Stand-in for com.facebook.FacebookSdk (Facebook SDK core). The real SDK initialises itself at the
// app's start (its init provider); this one counts as initialised from the start, so the game's
// Facebook login branch runs against the login stand-in (com.facebook.login.LoginManager).
package com.facebook;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return true;
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
    }
}
