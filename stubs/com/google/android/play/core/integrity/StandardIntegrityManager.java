// Stand-in for com.google.android.play.core.integrity.StandardIntegrityManager (Play Integrity API,
// standard requests). No Play Store is reachable here: preparing a token provider fails, later, as it
// does on a device without Google Play.
package com.google.android.play.core.integrity;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class StandardIntegrityManager {
    StandardIntegrityManager() {
    }

    public Task<StandardIntegrityTokenProvider> prepareIntegrityToken(PrepareIntegrityTokenRequest request) {
        TaskCompletionSource<StandardIntegrityTokenProvider> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setException(new IllegalStateException("Integrity API error (-2): Play Store app is not installed.")));
        return source.getTask();
    }

    public static class PrepareIntegrityTokenRequest {
        PrepareIntegrityTokenRequest() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            public Builder setCloudProjectNumber(long cloudProjectNumber) {
                return this;
            }

            public PrepareIntegrityTokenRequest build() {
                return new PrepareIntegrityTokenRequest();
            }
        }
    }

    /** Never handed out by this stand-in; the type is what the callers cast to. */
    public interface StandardIntegrityTokenProvider {
        Task<StandardIntegrityToken> request(StandardIntegrityTokenRequest request);
    }

    public static class StandardIntegrityTokenRequest {
        StandardIntegrityTokenRequest() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            public Builder setRequestHash(String requestHash) {
                return this;
            }

            public StandardIntegrityTokenRequest build() {
                return new StandardIntegrityTokenRequest();
            }
        }
    }

    public interface StandardIntegrityToken {
        String token();
    }
}
