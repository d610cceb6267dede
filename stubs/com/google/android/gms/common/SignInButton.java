// Stand-in for com.google.android.gms.common.SignInButton (Google Play services base): the "Sign in
// with Google" button, here a plain button.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
