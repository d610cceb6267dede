// Stand-in for com.facebook.login.widget.LoginButton (Facebook Login SDK): the "Continue with
// Facebook" button, here a plain button.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoginButton extends Button {
    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
