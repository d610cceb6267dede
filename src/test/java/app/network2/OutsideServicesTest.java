package app.network2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.attestation.AttestationTask;
import app.ui2.AccountFragment;
import app.ui2.ShopFragment;
import app.ui2.TempBoostFragment;
import app.ui3.AppUtils;
import server.AccountService;
import server.AccountStandIn;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;
import software.torrozo.nebulous.notifications.PushNotificationHandler;

/**
 * The jobs that reach outside services (Play Billing, Play Integrity, push messages) through their stand-ins, against the stand-in account service.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideServicesTest {
    @Rule
    public final AccountStandIn standIn = new AccountStandIn();
    private AccountService service;
    private MainActivity activity;

    @Before
    public void startAccountService() {
        service = standIn.service;
        activity = standIn.startActivity();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done answers true (background requests post their answers to it). */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600 && !done.call(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    private Boolean login() throws Exception {
        AtomicReference<Boolean> result = new AtomicReference<>();
        activity.networkExecutors.login("google-token", null, "GoogleLogin", result::set, "integrity-token", false);
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void loginGoesOnWithoutIntegrity() throws Exception {
        // Play Integrity (its stand-in) could not prepare a token provider, so the attestation
        // logs in with the failure text in the token's place, and the account service answers.
        assertEquals(0, ((CountDownLatch) activity.integrityProviderHolder.a).getCount());
        assertNull(activity.integrityProviderHolder.b);
        AtomicReference<Boolean> result = new AtomicReference<>();
        new AttestationTask(activity.networkExecutors, "google-token", "account-uid", "GoogleLogin", result::set).run();
        await(() -> result.get() != null);

        assertEquals(Boolean.TRUE, result.get());
        assertNotNull(activity.playerSettings.account);
        assertFalse(activity.networkExecutors.busy);
    }

    @Test
    public void removeAdsPurchaseEndsUnpaid() throws Exception {
        assertEquals(Boolean.TRUE, login());
        activity.sendCommand((byte) 26, (byte) 0);
        idle();
        ShopFragment shop = (ShopFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        await(() -> shop.purchasesLoaded && shop.itemsReady);

        // Play Billing (its stand-in) holds no purchase, so Remove Ads is offered for sale.
        assertTrue(shop.removeAdsButton.isEnabled());
        shop.removeAdsButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The store lists no such product: no purchase flow starts and nothing is bought.
        assertFalse(activity.analyticsHelper.purchaseFlowStarted);
        assertNull(activity.analyticsHelper.lastPurchase);
        assertFalse(activity.purchaseHelper.adsRemoved);
        assertTrue(shop.removeAdsButton.getText().toString().startsWith(activity.getString(R.string.Remove_Ads)));
    }

    @Test
    public void watchingTheBoostVideoGrantsTheTempBoost() {
        activity.sendCommand((byte) 75, (byte) 0);
        idle();
        TempBoostFragment boost = (TempBoostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Mobile Ads (its stand-in) loads the rewarded video: Watch is offered.
        assertTrue(boost.watchButton.isEnabled());
        assertEquals(View.GONE, boost.loadingText.getVisibility());
        boost.massCheck.setChecked(true);

        boost.watchButton.performClick();
        idle();

        // Watched to its end: the chosen boost goes with the next three spawns.
        assertEquals(Byte.valueOf((byte) 3), activity.gameServer.spawnKey);
        assertEquals(3, activity.gameServer.spawnKeyUses);
    }

    @Test
    public void pushMessageReachesTheNotificationQueue() {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "New mail");
        bundle.putString("mailID", "7");
        bundle.putString("senderName", "Blob");
        // The system hands the message to the messaging service as an intent.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtras(bundle);
        Robolectric.buildService(PushNotificationHandler.class, push).create().startCommand(0, 1);
        idle();

        // NotificationReceiver queued a mail alert and the alert tick showed it.
        assertTrue(activity.pendingNotifications.isEmpty());
        assertEquals("New mail", ShadowToast.getTextOfLatestToast());
    }
}
