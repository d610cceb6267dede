// Stand-in for com.facebook.ads.AudienceNetworkAds (Meta Audience Network SDK). Initialising starts
// nothing and reports nothing.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    public static class InitSettingsBuilder {
        public InitSettingsBuilder withInitListener(InitListener listener) {
            return this;
        }

        public void initialize() {
        }
    }
}
