package server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import app.network2.AccountApi;
import app.ui.AvatarGridAdapter;
import software.torrozo.nebulous.application.MainActivity;

/**
 * Test rule: the account-service stand-in on a free loopback port for one test, its certificate
 * trusted for the test's HTTPS calls, and MainActivity started against it.
 */
public class AccountStandIn extends ExternalResource {

    public AccountService service;
    /** The game-server stand-in, when the rule was made with it; the account service hands out its port. */
    public GameServer game;
    private final boolean withGameServer;
    private File keyStore;
    private SSLSocketFactory trusted;
    /** The programs started against the stand-ins: their sessions end with the test, before the servers stop. */
    private final List<MainActivity> activities = new ArrayList<>();

    public AccountStandIn() {
        this(false);
    }

    public AccountStandIn(boolean withGameServer) {
        this.withGameServer = withGameServer;
    }

    @Override
    protected void before() throws Throwable {
        keyStore = File.createTempFile("standin", ".p12");
        keyStore.delete();
        service = new AccountService("127.0.0.1", withGameServer ? 0 : 25000);
        service.start(0, keyStore);
        if (withGameServer) {
            game = GameServer.launch(service, "127.0.0.1", 0);
            service.udpPort = game.port();
        }
        trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(service.sslContext.getSocketFactory());
    }

    @Override
    protected void after() {
        HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
        activities.forEach(activity -> activity.gameServer.disconnect());
        if (game != null) {
            game.stop();
        }
        service.stop();
        keyStore.delete();
    }

    /** Starts the program with its server setting pointed at the stand-in. */
    public MainActivity startActivity() {
        // As at a real start, no image cache of an earlier test's program (and its stand-in) is shared (AvatarGridAdapter).
        AvatarGridAdapter.sharedResources = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.playerSettings.serverHost = "127.0.0.1:" + service.port();
        activities.add(activity);
        return activity;
    }

    /** Signs in with the token as the program does after Google sign-in; the login's result. */
    public static Boolean login(AccountApi api, String token) throws InterruptedException {
        AtomicReference<Boolean> result = new AtomicReference<>();
        api.login(token, null, "GoogleLogin", result::set, "integrity-token", false);
        await(() -> result.get() != null);
        return result.get();
    }

    /** A finger's press at the view's centre, through its window, held for the given time: 0 taps, 1000 long-presses. */
    public static void press(View view, long heldMillis) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2.0F;
        float y = at[1] + view.getHeight() / 2.0F;
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(heldMillis));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0L, heldMillis, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
