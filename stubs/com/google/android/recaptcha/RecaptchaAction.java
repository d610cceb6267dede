// Stand-in for com.google.android.recaptcha.RecaptchaAction (reCAPTCHA Enterprise for Android).
package com.google.android.recaptcha;

public final class RecaptchaAction {
    public static final RecaptchaAction LOGIN = new RecaptchaAction();

    private RecaptchaAction() {
    }
}
