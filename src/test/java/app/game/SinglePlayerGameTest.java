package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.ui2.GameMenuFragment;
import app.ui2.SinglePlayerSetupFragment;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * A single-player game from the setup screen: the local GameRoom's loop serves the session over
 * Connection, the client's world (BattleEngine) shows the player's blob moving with its input and
 * growing by eating, and at the round's end the blob is gone and the game's stats are saved.
 */
@RunWith(RobolectricTestRunner.class)
public class SinglePlayerGameTest {

    private MainActivity activity;

    /** Ticks the client's world as the renderer does each frame until the condition holds. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (activity.gameServer.lock) {
                activity.gameServer.currentGame.tick();
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void blobMovesGrowsAndTheRoundsStatsAreSaved() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.playerSettings.gameMode = GameMode.FFA_TIME;
        activity.playerSettings.playerAlias = "Solo";
        activity.sendCommand((byte) 13, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((SinglePlayerSetupFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).playButton.performClick();
        GameSession session = activity.gameServer;
        await(() -> session.connectionState == Difficulty.SPECTATING);

        activity.sendCommand((byte) 6, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((GameMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).playButton.performClick();
        await(() -> session.currentGame.localAlive);

        // From here the room is ticked by hand.
        GameRoom room = activity.activeGame;
        room.scheduler.shutdown();
        room.scheduler.awaitTermination(1, TimeUnit.SECONDS);
        Unit me = session.currentGame.localPlayer;
        PlayerCell cell = me.cells[0];
        float startX = cell.posX;
        // Steering toward the wider side; StatePublisher sends it to the room (packet 2).
        me.heading = startX < room.spawnSize / 2 ? 0f : (float) Math.PI;
        me.power = 1f;
        await(() -> {
            room.tick();
            return Math.abs(cell.posX - startX) > 10f;
        });

        me.power = 0f;
        PlayerCell served = room.cells[me.baseX].cells[0];
        float size = cell.size;
        Spark pellet = room.units[0];
        await(() -> {
            pellet.posX = pellet.prevX = served.posX;
            pellet.posY = pellet.prevY = served.posY;
            room.tick();
            return cell.size > size;
        });

        room.roundTicks = room.timeout * room.tickRate;
        room.tick();
        assertTrue(room.gameOver);
        await(() -> me.alivePieces == 0);
        assertEquals(1, activity.gameNetworkClient.getHighScores(activity, GameMode.FFA_TIME, false, 0, 10).size());
    }
}
