// Stand-in for com.facebook.login.LoginManager (Facebook Login SDK). The SDK is never initialised
// here, so getting the manager refuses as the real one does before initialisation.
package com.facebook.login;

import com.facebook.FacebookSdkNotInitializedException;

public class LoginManager {
    private LoginManager() {
    }

    public static LoginManager getInstance() {
        throw new FacebookSdkNotInitializedException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
    }

    public void logOut() {
    }
}
