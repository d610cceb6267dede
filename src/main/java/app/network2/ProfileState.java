package app.network2;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.FacebookSdkNotInitializedException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import app.attestation.AttestationTask;
import app.ui2.AccountFragment;
import software.torrozo.nebulous.application.MainActivity;

/**
 * Facebook login for AccountApi (AccountApi.facebookAuth in AccountFragment). The login button
 * can only be wired to an initialised Facebook SDK; otherwise registering throws, and
 * AccountFragment drops the button. A login's access token signs in to the account service as
 * Google's ID token does (GoogleLoginAction).
 */
public final class ProfileState implements FacebookCallback<LoginResult> {
    public final int kind;
    public MainActivity activity;
    public final CallbackManager callbackManager = CallbackManager.Factory.create();
    public AccountFragment fragment;

    public ProfileState(int kind) {
        this.kind = kind;
    }

    public void registerLoginButton(LoginButton button, AccountFragment fragment) {
        if (!FacebookSdk.isInitialized())
            throw new FacebookSdkNotInitializedException("The SDK has not been initialized.");
        this.fragment = fragment;
        button.registerCallback(callbackManager, this);
    }

    @Override
    public void onSuccess(LoginResult result) {
        AccountApi api = activity.networkExecutors;
        api.busy = true;
        new Thread(new AttestationTask(api, result.getAccessToken().getToken(), null, "FacebookLogin", fragment)).start();
    }

    @Override
    public void onCancel() {
        activity.networkExecutors.busy = false;
        fragment.refreshViews();
    }

    @Override
    public void onError(FacebookException error) {
        activity.networkExecutors.busy = false;
        fragment.onResult(false);
    }
}
