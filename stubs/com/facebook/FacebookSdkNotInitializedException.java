// Stand-in for com.facebook.FacebookSdkNotInitializedException (Facebook SDK core).
package com.facebook;

public class FacebookSdkNotInitializedException extends RuntimeException {
    public FacebookSdkNotInitializedException(String message) {
        super(message);
    }
}
