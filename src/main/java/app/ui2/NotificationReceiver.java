/*
 * A broadcast receiver for the main activity that has two roles, picked by eventType. Type 0 reads
 * a Firebase RemoteMessage from the PUSH_NOTIFICATION extra and turns its data payload into mail,
 * skin-review or clan-skin notifications. It queues each one on pendingNotifications and runs
 * onAlertTick on the UI thread, then forwards any NEW_TOKEN extra through sendFirebaseToken. Every
 * other type watches Bluetooth state changes: the host server stops when Bluetooth turns off and
 * starts listening when it turns on.
 */
package app.ui2;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;
import java.util.Objects;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;

import app.alerts.ClanSkinNotification;
import app.alerts.MailNotification;
import app.alerts.SkinNotification;
import com.google.firebase.messaging.RemoteMessage;
import app.network2.ReviewStatus;
import app.ui3.UiHelper;
import software.torrozo.nebulous.application.MainActivity;

public final class NotificationReceiver extends BroadcastReceiver
{
    public final int eventType;
    public final MainActivity activity;
    
    public NotificationReceiver(int eventType, MainActivity activity) 
    {
        this.eventType = eventType;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) 
    {
        MainActivity activity = this.activity;
        switch (eventType) 
        {
        case 0:
            ActivityTask alertTick = activity.onAlertTick;
            ConcurrentLinkedQueue queue = activity.pendingNotifications;
            
            try
            {
                RemoteMessage push = (RemoteMessage)UiHelper.getParcelableExtraCompat(intent, "PUSH_NOTIFICATION",
                        RemoteMessage.class);
                if (push != null)
                {
                    // Without a notification part the return below also skips the NEW_TOKEN
                    // check.
                    RemoteMessage.Notification notification = push.getNotification();
                    if (notification == null)
                        return;

                    String title = notification.getTitle();
                    Map<String, String> payload = push.getData();
                    // The three payload checks are independent, so one message can queue more than
                    // one notification, and each is followed by its own alertTick run.
                    if (payload.containsKey("mailID"))
                    {
                        String senderName = payload.get("senderName");
                        
                        queue.add(new MailNotification(title, senderName));
                        activity.runOnUiThread(alertTick);
                    }
                    
                    if (payload.containsKey("skinStatus"))
                    {
                        String skinIdText = payload.get("skinID");
                        // A missing skinID throws NullPointerException here and a non-numeric one
                        // throws NumberFormatException in parseInt. Either lands in the catch
                        // below and skips the rest of this message, including the token check.
                        Objects.requireNonNull(skinIdText);
                        int skinID = Integer.parseInt(skinIdText);
                        ReviewStatus status = ReviewStatus.fromLabel(payload.get("skinStatus"));
                        
                        queue.add(new SkinNotification(title, skinID, status));
                        activity.runOnUiThread(alertTick);    
                    }
                    
                    if (payload.containsKey("clanName") && payload.containsKey("accepted"))
                    {
                        String clanName = payload.get("clanName");
                        // parseBoolean gives true only for "true", ignoring case. A null value or
                        // any other text gives false.
                        boolean success = Boolean.parseBoolean(payload.get("accepted"));           
                        String skinIdText = payload.get("clanSkinID");
                        // The same failure path as the skin case applies when clanSkinID is
                        // missing or not a number.
                        Objects.requireNonNull(skinIdText);
                        int skinID = Integer.parseInt(skinIdText);
                        
                        queue.add(new ClanSkinNotification(title, skinID, clanName, success));
                        activity.runOnUiThread(alertTick);   
                    } 
                }
                
                String token = intent.getStringExtra("NEW_TOKEN");
                if (token != null)
                {
                    activity.sendFirebaseToken(token);
                }
            }
            catch (Exception e) 
            {
                // Errors are caught and not rethrown, so a malformed push does not escape
                // onReceive.
                Level level = Level.SEVERE;
                e.getMessage();
            }
            break;
        default:
            String action = intent.getAction();
        
            if (action != null && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) 
            {
                // ERROR is the default when the extra is absent, and it matches neither case, so
                // nothing happens. Intermediate states such as turning on or turning off are
                // ignored too.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                
                switch (state) 
                {
                case BluetoothAdapter.STATE_OFF:
                    activity.hostServer.stop();
                    break;

                case BluetoothAdapter.STATE_ON:
                    activity.hostServer.startListening(UiHelper.appId, activity);
                    break;
                }
            }
            break;
        }
    }
}
