// Stand-in for com.google.android.play.core.review.ReviewManager (Play In-App Review API). No Play
// Store is reachable here: requesting a review flow fails, later, as it does on a device without
// Google Play, so no review is ever launched.
package com.google.android.play.core.review;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        TaskCompletionSource<ReviewInfo> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setException(new IllegalStateException("Review API error (-1): Play Store app is not installed.")));
        return source.getTask();
    }

    /** Never reached here (no ReviewInfo is handed out); the flow ends at once, as after a review. */
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return Tasks.forResult(null);
    }
}
