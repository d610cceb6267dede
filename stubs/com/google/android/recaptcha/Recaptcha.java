// Stand-in for com.google.android.recaptcha.Recaptcha (reCAPTCHA Enterprise for Android). No
// reCAPTCHA service is reachable here: getting a client fails, later, as it does on a network error.
package com.google.android.recaptcha;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class Recaptcha {
    private Recaptcha() {
    }

    public static Task<RecaptchaTasksClient> getTasksClient(Application application, String siteKey) {
        TaskCompletionSource<RecaptchaTasksClient> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setException(new IllegalStateException("reCAPTCHA service is unavailable")));
        return source.getTask();
    }
}
