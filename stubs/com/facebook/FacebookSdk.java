// Stand-in for com.facebook.FacebookSdk (Facebook SDK core). The SDK is never initialised here, so
// every Facebook branch of the game stays off.
package com.facebook;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return false;
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
    }
}
