package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.network2.AccountApi;
import app.ui2.BuyAutoclickFragment;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {

    @Rule
    public final AccountStandIn standIn = new AccountStandIn();

    /**
     * Polls up to 600 times at 25 ms each, about 15 s, idling the main looper so callbacks posted
     * there run. On timeout it returns quietly, and the assertions that follow then fail.
     */
    private static void await(AtomicReference<Boolean> result) throws InterruptedException {
        for (int i = 0; i < 600 && result.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loginThroughAccountApiKeepsTheAccountTheServiceMade() throws Exception {
        MainActivity activity = standIn.startActivity();
        AccountApi api = activity.networkExecutors;

        AtomicReference<Boolean> result = new AtomicReference<>();
        api.login("google-token", null, "GoogleLogin", result::set, "integrity-token", false);
        await(result);

        assertEquals(Boolean.TRUE, result.get());
        // The account string starts with id 100, the same key the purchase test reads from the
        // service's accounts map.
        assertTrue(activity.playerSettings.account.startsWith("100,"));
        assertEquals("Player100", activity.playerSettings.accountName);
        assertEquals(AccountService.START_PLASMA, activity.accountPlasma.get());

        // A name the client sets is what the next login reads back.
        api.sendRequest("SetName", AccountApi.singletonMap("Blob", "Name"), true, null);
        // The reference is cleared so that await waits for the second login's callback instead of
        // returning at once on the first login's TRUE.
        result.set(null);
        api.login("google-token", null, "GoogleLogin", result::set, "integrity-token", false);
        await(result);
        assertEquals("Blob", activity.playerSettings.accountName);
    }

    @Test
    public void autoclickBoughtOnTheShopScreenIsPaidFromTheAccountsPlasma() throws Exception {
        MainActivity activity = standIn.startActivity();
        AtomicReference<Boolean> result = new AtomicReference<>();
        activity.networkExecutors.login("google-token", null, "GoogleLogin", result::set, "integrity-token", false);
        await(result);

        // The screen's prices come from the service; the purchase is its CoinPurchase.
        activity.sendCommand((byte) 57, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        BuyAutoclickFragment screen = (BuyAutoclickFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (int i = 0; i < 600 && !screen.auto1Button.isEnabled(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        screen.auto1Button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button of the confirm dialog triggers the purchase.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        long price = AccountService.PRICES.get("AUTO_1HR");
        // Polls until the client's balance has dropped by exactly the AUTO_1HR price taken from
        // the service's price map.
        for (int i = 0; i < 600 && activity.accountPlasma.get() != AccountService.START_PLASMA - price; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(AccountService.START_PLASMA - price, activity.accountPlasma.get());
        assertEquals(AccountService.START_PLASMA - price, standIn.service.accounts.get(100).plasma);
        // The purchase goes back to the shop, whose header shows the new balance.
        shadowOf(Looper.getMainLooper()).idle();
        app.ui2.ShopFragment shop = (app.ui2.ShopFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(java.text.NumberFormat.getNumberInstance().format(AccountService.START_PLASMA - price), shop.plasmaView.getText().toString());
    }
}
