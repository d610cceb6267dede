/*
 * Routes several kinds of platform callbacks to the main activity, with the constructor's
 * requestType choosing the behaviour for each instance. Status updates copy three timed boosts
 * into the player settings and, in session phase 0, into the game session. Activity results handle
 * either the Bluetooth-enable answer or a permission map, and the permission map leads to the
 * Bluetooth-enable request. Task success and failure fill a holder's b slot and then count down
 * the latch in its a slot, which releases whoever awaits that latch. Completed tasks pass a
 * successful string result on as the Firebase token.
 */
package app.ui2;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.integrity.StandardIntegrityManager;
import com.google.android.recaptcha.RecaptchaTasksClient;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import app.game.NameValidator;
import app.ui3.AppUtils;
import app.network2.StatusListener;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;
import app.ui.UiUtils;

public final class ActivityCallbackHandler implements StatusListener, OnSuccessListener, ActivityResultCallback, OnFailureListener, OnCompleteListener
{
    /**
     * Selects the branch in onActivityResult, onFailure and onSuccess; it is fixed for the life of
     * the instance.
     */
    public final int requestType;
    public final MainActivity activity;

    public ActivityCallbackHandler(int requestType, MainActivity activity)
    {
        this.requestType = requestType;
        this.activity = activity;
    }

    @Override
    public void onStatus(int clientGameOwner, int remaining, int gameMode, int width, byte scoreboardCount, int secsToStart, boolean gameOngoing, int playerActualCount, int playerEstimatedCount, boolean mayhem, boolean plasmaCollect)
    {
        // Read once, so all three expiration times below are converted against the same instant.
        long serverToClientDiffMS = System.currentTimeMillis();

        var guiState = activity.playerSettings;
        // Each value is kept only when its flag is set: the XP multiplier falls back to 1, and the
        // click type and mass boost fall back to 0.
        guiState.xpMultiplier = mayhem ? clientGameOwner : 1;
        guiState.xpMultiplierExpirationMS = NameValidator.toAbsoluteTime(remaining, serverToClientDiffMS);
        guiState.clickType = gameOngoing ? scoreboardCount : (byte) 0;
        guiState.clickExpirationMS = NameValidator.toAbsoluteTime(secsToStart, serverToClientDiffMS);
        guiState.massBoost = plasmaCollect ? playerActualCount : 0;
        guiState.massBoostExpirationMS = NameValidator.toAbsoluteTime(playerEstimatedCount, serverToClientDiffMS);

        var session = activity.gameServer;
        // The session is updated only in phase 0. Otherwise the values live only in settings.
        if (session.sessionPhase == 0)
            session.applyStatus(guiState.xpMultiplier, guiState.xpMultiplierExpirationMS, guiState.clickType, guiState.clickExpirationMS, guiState.massBoost, guiState.massBoostExpirationMS);
    }

    @Override
    public void onActivityResult(Object data)
    {
        MainActivity actr = activity;
        // Value 2 treats data as an ActivityResult from the Bluetooth-enable screen; any other
        // value treats it as a permission map.
        switch (requestType)
        {
            case 2:
                var res = (ActivityResult) data;
                // Only RESULT_OK marks Bluetooth as on and sends command (43, 0); any other code
                // shows the disabled warning unless dialogs are suppressed.
                if (res.getResultCode() == Activity.RESULT_OK)
                {
                    actr.awaitingBluetooth = false;
                    actr.bluetoothEnabled = true;

                    actr.sendCommand((byte) 43, (byte) 0);
                }
                else if (!actr.suppressDialogs)
                    AppUtils.showDialog(actr, actr.getString(R.string.Warning), UiUtils.appendResStringPair(actr, R.string.BLUETOOTH, new StringBuilder(), " ", R.string.DISABLED), actr.getString(R.string.OK), null);
                break;
            default:
                // Permission map. Any denial shows every requested key, granted ones included. An
                // empty map counts as all granted. An exception shows the Bluetooth-disabled warning.
                Map<String, Boolean> result = ((Map<String, Boolean>) data);
                try
                {
                    boolean all = true;
                    // A null Boolean in the map would throw on unboxing and end in the catch
                    // below.
                    for (Boolean granted : result.values())
                    {
                        if (!granted)
                        {
                            all = false;
                            break;
                        }
                    }

                    if (!all)
                    {
                        AppUtils.showDialog(actr, actr.getString(R.string.Warning), actr.getString(R.string.Missing_Permissions) + ": " + result.keySet(), actr.getString(R.string.OK), null);
                        break;
                    }

                    // Reached only when every permission in the map was granted.
                    Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    actr.enableBluetoothLauncher.launch(enableBTIntent);
                }
                catch (Exception ex)
                {
                    if (!actr.suppressDialogs)
                        AppUtils.showDialog(actr, actr.getString(R.string.Warning), UiUtils.appendResStringPair(actr, R.string.BLUETOOTH, new StringBuilder(), " ", R.string.DISABLED), actr.getString(R.string.OK), null);
                }
                break;
        }

    }

    @Override
    public void onFailure(Exception e)
    {
        // Value 3 clears the integrity provider holder; every other value clears the reCAPTCHA
        // holder. b is nulled before the latch is released, so the waiter sees no client.
        switch (requestType)
        {
            default:
                activity.recaptchaClientHolder.b = null;
                ((CountDownLatch) activity.recaptchaClientHolder.a).countDown();
                break;
            case 3:                                                                                 //play integrity
                activity.integrityProviderHolder.b = null;
                ((CountDownLatch) activity.integrityProviderHolder.a).countDown();
                break;
        }
    }

    @Override
    public void onComplete(Task data)
    {
        // Failed or cancelled tasks are ignored; nothing is sent.
        if (data.isSuccessful())
            activity.sendFirebaseToken((String) data.getResult());
    }

    @Override
    public void onSuccess(Object data)
    {
        // Value 1 stores an integrity token provider, any other stores a reCAPTCHA client. b is
        // set before countDown, and CountDownLatch makes writes before countDown visible to a
        // thread returning from await.
        switch (requestType)
        {
            case 1:                                                                                 //play integrity
                activity.integrityProviderHolder.b = (StandardIntegrityManager.StandardIntegrityTokenProvider) data;
                ((CountDownLatch) activity.integrityProviderHolder.a).countDown();
                break;
            default:
                activity.recaptchaClientHolder.b = (RecaptchaTasksClient) data;
                ((CountDownLatch) activity.recaptchaClientHolder.a).countDown();
                break;

        }
    }
}
