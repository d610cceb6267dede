/*
 * Adapts a three-argument Kotlin function so that calling it starts an AttestationTask for a
 * Google login on a new thread, using the stored AccountApi and AccountFragment.
 */
package app.network2;

import app.attestation.AttestationTask;
import app.ui2.AccountFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class GoogleLoginAction implements Function3 {

    public final AccountApi client;
    public final AccountFragment callback;

    public GoogleLoginAction(AccountApi client, AccountFragment callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object accessToken, Object accountUid, Object syncing) {
        new Thread(
                new AttestationTask(
                        client,
                        (String) accessToken,
                        (String) accountUid,
                        "GoogleLogin",
                        callback
                )
        ).start();
        return Unit.INSTANCE;
    }
}
