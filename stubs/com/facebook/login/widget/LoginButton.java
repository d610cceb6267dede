// Stand-in for com.facebook.login.widget.LoginButton (Facebook Login SDK): the "Continue with
// Facebook" button. As the real button does, a click first runs the listener the app set, then,
// with no current token, logs in through the LoginManager (stand-in), which answers the
// registered callback.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

public class LoginButton extends Button {
    private OnClickListener externalListener;
    private boolean registered;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(v -> {
            if (externalListener != null)
                externalListener.onClick(v);
            if (registered && AccessToken.getCurrentAccessToken() == null)
                LoginManager.getInstance().logIn(getContext(), Collections.emptyList());
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        externalListener = listener;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
        registered = true;
    }
}
