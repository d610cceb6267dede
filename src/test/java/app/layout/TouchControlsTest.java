/*
 * Drives TouchControls.handleTouch with synthetic touchscreen events against a real GameSession
 * whose local player is a bare Unit, then reads heading and power back off that Unit. setUp fixes
 * the geometry so the numbers stay simple: 160 dpi makes one pixel one dp, and a 1000 by 600 view
 * puts the stick centre at (500, 300). Each test picks a settings.controlMode before touching,
 * because the mode decides how deflection turns into power and what release does.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.game.GameSession;
import app.game.Unit;
import app.network2.PlayerSettings;
import software.torrozo.nebulous.application.MainActivity;

/** A finger on the game view steers the player: direction becomes heading, deflection power. */
@RunWith(RobolectricTestRunner.class)
public class TouchControlsTest {
    private PlayerSettings settings;
    private GameSession session;
    private TouchControls controls;
    private Unit player;
    private View view;

    @Before
    public void setUp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        settings = new PlayerSettings();
        session = new GameSession(activity, new HashMap<>());
        player = new Unit();
        session.currentGame.localPlayer = player;
        controls = new TouchControls(settings, session, activity);
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.densityDpi = 160; // 1 dp = 1 px
        controls.metrics = metrics;
        // These are the view size the controls work from; the stick centre is half of each.
        controls.scaleX = 1000f;
        controls.scaleY = 600f;
        view = new View(activity);
    }

    private boolean touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0L, 0L, action, x, y, 0);
        // Marks the event as coming from a touchscreen, as a real finger's would.
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        return controls.handleTouch(view, event);
    }

    @Test
    public void stickTouchSetsHeadingAndPower() {
        settings.controlMode = 2; // stick anchored at the view centre (500, 300)
        // Screen y grows downward, so the touch at y 280 is 20 up, and upward deflection gives a
        // positive angle: atan2(20, 20) is π/4.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 520f, 280f));
        // 20 dp right and 20 dp up: 45°, 28.3 dp of the 40 dp range.
        assertEquals(Math.PI / 4, player.heading, 1e-4);
        assertEquals(Math.sqrt(800) / 40, player.power, 1e-4);

        // Now 100 dp right and 0 dp up, so the heading is 0. The power would be 100/40 = 2.5 but
        // is held at 1.
        touch(MotionEvent.ACTION_MOVE, 600f, 300f);
        assertEquals(0f, player.heading, 1e-4);
        assertEquals(1f, player.power, 1e-4); // capped at full deflection

        // In this mode, lifting the finger drops the power to zero.
        touch(MotionEvent.ACTION_UP, 600f, 300f);
        assertEquals(0f, player.power, 0f);
    }

    @Test
    public void reversedControlsTurnHeadingAround() {
        settings.controlMode = 3;
        // The touch is 30 dp right of centre. The heading is turned around to π, while the power
        // stays 30/40 = 0.75.
        touch(MotionEvent.ACTION_DOWN, 530f, 300f);
        assertEquals(Math.PI, player.heading, 1e-4);
        assertEquals(0.75f, player.power, 1e-4);
    }

    @Test
    public void holdControlsIgnoreSmallDeflectionAndKeepPowerOnRelease() {
        settings.controlMode = 4;
        touch(MotionEvent.ACTION_DOWN, 510f, 300f);
        assertEquals(0f, player.power, 0f); // 10 of 40 dp is inside the dead zone
        touch(MotionEvent.ACTION_MOVE, 530f, 300f);
        assertEquals(0.75f, player.power, 1e-4); // 30 of 40 dp
        // In hold mode, the power from the last move survives the release.
        touch(MotionEvent.ACTION_UP, 530f, 300f);
        assertEquals(0.75f, player.power, 1e-4);
    }

    @Test
    public void specialModeButtonRaisesTheResetInputFlag() {
        session.currentGame.inSpecialMode = true;
        // The tap rectangle covers the bottom-right corner, 900 to 1000 by 500 to 600, and the
        // touch at (950, 550) falls inside it.
        controls.secondaryTapRect.set(900, 500, 1000, 600);
        touch(MotionEvent.ACTION_DOWN, 950f, 550f);
        assertTrue(session.currentGame.resetFlag.get());
    }
}
