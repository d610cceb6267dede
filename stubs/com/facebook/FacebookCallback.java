// Stand-in for com.facebook.FacebookCallback (Facebook SDK core): a login's outcome.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
