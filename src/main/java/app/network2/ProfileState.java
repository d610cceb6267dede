package app.network2;

import com.facebook.FacebookSdk;
import com.facebook.FacebookSdkNotInitializedException;
import com.facebook.login.widget.LoginButton;

import app.ui2.AccountFragment;
import software.torrozo.nebulous.application.MainActivity;

/**
 * Facebook login for AccountApi (AccountApi.facebookAuth in AccountFragment). The login button
 * can only be wired to an initialised Facebook SDK; otherwise registering throws, and
 * AccountFragment drops the button.
 */
public final class ProfileState {
    public final int kind;
    public MainActivity activity;

    public ProfileState(int kind) {
        this.kind = kind;
    }

    public void registerLoginButton(LoginButton button, AccountFragment fragment) {
        if (!FacebookSdk.isInitialized())
            throw new FacebookSdkNotInitializedException("The SDK has not been initialized.");
    }
}
