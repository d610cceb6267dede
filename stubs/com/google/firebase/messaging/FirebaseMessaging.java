// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging). No push
// service is reachable here: getToken() fails, later, as it does when the service is unavailable.
package com.google.firebase.messaging;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static synchronized FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setException(new IOException("SERVICE_NOT_AVAILABLE")));
        return source.getTask();
    }
}
