/*
 * Forwards Firebase push events to the app as local broadcasts, all with the action
 * "PUSH_NOTIFICATION". A new token goes under the extra "NEW_TOKEN" and an incoming message under
 * the extra "PUSH_NOTIFICATION", so a receiver tells them apart by which extra is present. Both
 * callbacks use the manager that onCreate fetches.
 */
package software.torrozo.nebulous.notifications;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.logging.Level;

public class PushNotificationHandler extends FirebaseMessagingService {
    /**
     * Null until onCreate runs; both callbacks send through it.
     */
    public LocalBroadcastManager manager;

    // Receives a new push token and broadcasts it
    @Override
    public final void onNewToken(String s) {
        try {
            Intent intent = new Intent("PUSH_NOTIFICATION");
            intent.putExtra("NEW_TOKEN", s);
            manager.sendBroadcast(intent);
        } catch (Exception ex) {
            Level level = Level.SEVERE;
            ex.getMessage();
        }

    }

    // Receives an incoming push message and broadcasts it
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Intent intent = new Intent("PUSH_NOTIFICATION");
            // RemoteMessage is Parcelable, so the whole message can travel as an intent extra.
            intent.putExtra("PUSH_NOTIFICATION", remoteMessage);
            manager.sendBroadcast(intent);
        } catch (Exception ex) {
            Level level = Level.SEVERE;
            ex.getMessage();
        }
    }

    @Override
    public final void onCreate() {
        manager = LocalBroadcastManager.getInstance(this);
    }
}
