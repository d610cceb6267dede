package app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import software.torrozo.nebulous.application.MainActivity;

/** The parts of a frame that need no GL, on the renderer MainActivity's game view holds. */
@RunWith(RobolectricTestRunner.class)
public class GameRendererFrameSetupTest {

    @Test
    public void settingsAndWorldEventsReachTheDrawingPasses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameRenderer renderer = activity.gameView.renderer;
        activity.playerSettings.uiOpacity = 0.5f;
        activity.playerSettings.directionArrowMode = 2;

        renderer.applySettings(activity, activity.gameServer);
        // The HUD draws at the UI opacity; the direction indicator uses the chosen arrow.
        assertEquals(0.5f, renderer.hudAlpha, 0f);
        assertSame(renderer.directionArrowTextures[1], renderer.activeEffect);

        // A world event (a level reached) scatters at most 333 sparks into the queue drawOverlays draws.
        renderer.spawnSparks((short) 400);
        assertEquals(333, renderer.drawQueue.size());
    }
}
