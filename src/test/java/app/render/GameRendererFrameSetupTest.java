package app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.game.Difficulty;
import app.game.GameMode;
import app.ui2.GameMenuFragment;
import app.ui2.SinglePlayerSetupFragment;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * The renderer MainActivity's game view holds, frame by frame. GL calls do nothing under
 * Robolectric; everything around them runs, and only the frames tick the client's world.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRendererFrameSetupTest {

    private static void drawUntil(GameRenderer renderer, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            renderer.onDrawFrame(null);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Object open(MainActivity activity, int screen) {
        activity.sendCommand((byte) screen, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void gameViewDrawsAndTicksTheRunningGame() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameRenderer renderer = activity.gameView.renderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        renderer.onDrawFrame(null);
        activity.playerSettings.uiOpacity = 0.5f;
        activity.playerSettings.directionArrowMode = 2;
        activity.playerSettings.gameMode = GameMode.FFA;
        ((SinglePlayerSetupFragment) open(activity, 13)).playButton.performClick();
        drawUntil(renderer, () -> activity.gameServer.connectionState == Difficulty.SPECTATING);
        ((GameMenuFragment) open(activity, 6)).playButton.performClick();
        drawUntil(renderer, () -> activity.gameServer.currentGame.localAlive);
        activity.activeGame.scheduler.shutdownNow();

        // The HUD draws at the UI opacity; the direction indicator uses the chosen arrow.
        assertEquals(0.5f, renderer.hudAlpha, 0f);
        assertSame(renderer.directionArrowTextures[1], renderer.activeEffect);
        // The camera maps the player's view onto the surface's short side, not onto a point.
        assertTrue(renderer.zoom > 0f);
        // A world event (a level reached) scatters at most 333 sparks into the queue drawOverlays draws.
        renderer.spawnSparks((short) 400);
        assertEquals(333, renderer.drawQueue.size());
    }
}
