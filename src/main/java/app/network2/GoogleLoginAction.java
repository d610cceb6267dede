package app.network2;

import java.io.Serializable;

import app.functions.TernaryFunction;
import app.attestation.AttestationTask;
import app.ui2.AccountFragment;
import app.util2.UnitValue;

public final class GoogleLoginAction implements TernaryFunction {

    public final AccountApi client;
    public final AccountFragment callback;

    public GoogleLoginAction(AccountApi client, AccountFragment callback) {
        this.client = client;
        this.callback = callback;
    }

    /**
     * The first two arguments must be Strings or the casts throw, and syncing is ignored.
     * Attestation runs on a new thread, so this returns at once.
     */
    @Override
    public final Object invoke(Serializable accessToken, Object accountUid, Object syncing) {
        new Thread(
                new AttestationTask(
                        client,
                        (String) accessToken,
                        (String) accountUid,
                        "GoogleLogin",
                        callback
                )
        ).start();
        return UnitValue.INSTANCE;
    }
}
