package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.graphics.Rect;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.bitmap.TypedEntry;
import app.leaderboard.ScoreEntry;
import app.render.FadeEffect;
import app.render.GameRenderer;
import app.render.ObjectAnimState;
import app.ui2.AchievementsFragment;
import app.ui2.ChatFragment;
import app.ui2.GameMenuFragment;
import app.ui2.HomeFragment;
import app.ui2.LanBluetoothFragment;
import app.ui2.LanFragment;
import app.ui2.LeaderboardsFragment;
import app.ui2.SinglePlayerSetupFragment;
import app.ui2.StatisticsFragment;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowToast;
import server.OnlinePlayTest;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * Local games from their screens: single player through the local GameRoom's loop, Connection and
 * the client's world (BattleEngine), LAN games a second device joins late (by address or by the
 * search) and leaves or is left by the host, over loopback, and a Bluetooth game over
 * Robolectric's Bluetooth sockets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoopbackNetwork.class, instrumentedPackages = "app.ui3")
public class LocalGameTest {

    private static Fragment open(MainActivity activity, int screen) {
        activity.sendCommand((byte) screen, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Ticks each client's world as its renderer does every frame until the condition holds (20 s at least). */
    private static void await(BooleanSupplier condition, MainActivity... activities) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (MainActivity activity : activities) {
                synchronized (activity.gameServer.lock) {
                    activity.gameServer.currentGame.tick();
                }
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits for the game menu, which the session shows once it watches the game, and plays. */
    private static void play(MainActivity activity) throws InterruptedException {
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GameMenuFragment, activity);
        ((GameMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).playButton.performClick();
        await(() -> activity.gameServer.currentGame.localAlive, activity);
    }

    /** On the LAN screen, taps the first game the search finds. */
    private static void joinTheHostFound(MainActivity guest) throws InterruptedException {
        LanFragment lan = (LanFragment) open(guest, 69);
        await(() -> lan.hostAdapter.getCount() > 0);
        lan.hostList.performItemClick(null, 0, 0);
    }

    /** Stops the room's own clock: from here the test ticks the room by hand. */
    private static GameRoom roomTickedByHand(MainActivity activity) throws InterruptedException {
        GameRoom room = activity.activeGame;
        room.scheduler.shutdown();
        room.scheduler.awaitTermination(1, TimeUnit.SECONDS);
        return room;
    }

    /** Plays a single-player game of the mode from its setup screen, alone in the room so no bot eats the blob meanwhile. */
    private static void playAlone(MainActivity activity, GameMode mode) throws InterruptedException {
        activity.playerSettings.gameMode = mode;
        activity.playerSettings.numberPlayersSP = 1;
        ((SinglePlayerSetupFragment) open(activity, 13)).playButton.performClick();
        play(activity);
    }

    @Test
    public void singlePlayerBlobMovesGrowsAndTheRoundsStatsAreSaved() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.playerSettings.gameMode = GameMode.FFA;
        activity.playerSettings.mayhem = true;
        ((SinglePlayerSetupFragment) open(activity, 13)).playButton.performClick();
        play(activity);

        // From here the room is ticked by hand.
        GameRoom room = roomTickedByHand(activity);
        Unit me = activity.gameServer.currentGame.localPlayer;
        PlayerCell cell = me.cells[0];
        float startX = cell.posX;
        // Steering toward the wider side; StatePublisher sends it to the room (packet 2).
        me.heading = startX < room.spawnSize / 2 ? 0f : (float) Math.PI;
        me.power = 1f;
        await(() -> room.tick() && Math.abs(cell.posX - startX) > 10f, activity);

        me.power = 0f;
        PlayerCell served = room.cells[me.baseX].cells[0];
        Spark pellet = room.units[0];
        float size = cell.size;
        int score = me.scoreTotal;
        await(() -> {
            pellet.posX = pellet.prevX = served.posX;
            pellet.posY = pellet.prevY = served.posY;
            return room.tick() && cell.size > size;
        }, activity);
        // The room sends the blob's score (in FFA its mass), which grows with what it eats.
        await(() -> room.tick() && me.scoreTotal == (int) served.size && me.scoreTotal > score, activity);

        // Eating a bot's blob is an event the world turns into its sound (soundPool plays the loaded sample).
        shadowOf(activity.effects.soundPool).notifyResourceLoaded(R.raw.effect_08, true);
        PlayerCell prey = room.cells[me.baseX == 1 ? 2 : 1].cells[0];
        served.setSizeAndSpeed(200);
        await(() -> {
            prey.setSizeAndSpeed(10);
            prey.posX = prey.prevX = served.posX;
            prey.posY = prey.prevY = served.posY;
            return room.tick() && shadowOf(activity.effects.soundPool).wasResourcePlayed(R.raw.effect_08);
        }, activity);
        // Each second the room's state ranks its blobs by score for the HUD leaderboard: the grown blob
        // first, then the bots, and the world stays the one the game was set up with.
        BattleEngine world = activity.gameServer.currentGame;
        await(() -> room.tick() && world.slotIds[0] == me.baseX && world.slotIds[4] >= 0, activity);
        assertSame(world, activity.gameServer.currentGame);

        room.roundTicks = room.timeout * room.tickRate;
        room.tick();
        assertTrue(room.gameOver);
        await(() -> me.alivePieces == 0, activity);
        // The stats keep the game under its mode and mayhem.
        assertEquals(1, activity.gameNetworkClient.getHighScores(activity, GameMode.FFA, true, 0, 10).size());
        assertEquals(0, activity.gameNetworkClient.getHighScores(activity, GameMode.FFA, false, 0, 10).size());

        // The round's end leads into the game menu; its Leaderboards open the HIGH SCORE board with
        // MAYHEM ticked, as the game was played. Back there, its Play starts the next round.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GameMenuFragment, activity);
        ((GameMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).leaderboardsButton.performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LeaderboardsFragment, activity);
        assertTrue(((LeaderboardsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).mayhemCheckBox.isChecked());
        activity.onBackPressed();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GameMenuFragment, activity);
        ((GameMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).playButton.performClick();
        await(() -> room.tick() && activity.gameServer.currentGame.localAlive, activity);
        assertFalse(room.gameOver);
    }

    @Test
    public void aBlobABotEatsInASinglePlayerMayhemGameRaisesNoCompetitionsEnterOnTheBar() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.playerSettings.gameMode = GameMode.FFA;
        activity.playerSettings.mayhem = true;
        ((SinglePlayerSetupFragment) open(activity, 13)).playButton.performClick();
        play(activity);
        GameRoom room = roomTickedByHand(activity);
        // The room's state (each second: the mayhem game's, no competition's) reaches the world; then a bot eats the blob.
        BattleEngine world = activity.gameServer.currentGame;
        Unit me = world.localPlayer;
        await(() -> room.tick() && world.slotIds[0] >= 0, activity);
        botEats(room, room.cells[me.baseX]);
        // The death's end timer runs out after its UI post.
        await(() -> me.alivePieces == 0 && world.roundEndTimer == 0.0F, activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.requeueButton.getVisibility());
        // The session then watches the game, whose menu it opens: the test ends there, with no screen change pending.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GameMenuFragment, activity);
    }

    /** A bot grown to 300 sits on the blob's first piece in the room, ticked by hand, until the blob is eaten. */
    private static void botEats(GameRoom room, Unit me) {
        PlayerCell bot = room.cells[me.baseX == 1 ? 2 : 1].cells[0];
        while (me.alivePieces > 0) {
            bot.setSizeAndSpeed(300);
            bot.posX = bot.prevX = me.cells[0].posX;
            bot.posY = bot.prevY = me.cells[0].posY;
            room.tick();
        }
    }

    @Test
    public void theGameMenuOpenAsABotEatsTheBlobDropsContinueAsTheBlobIsGone() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.playerSettings.gameMode = GameMode.FFA;
        ((SinglePlayerSetupFragment) open(activity, 13)).playButton.performClick();
        play(activity);
        GameRoom room = roomTickedByHand(activity);
        BattleEngine world = activity.gameServer.currentGame;
        Unit me = room.cells[world.localPlayer.baseX];
        // A bot eats the blob in the room; Back opens the game menu before the world sees it.
        botEats(room, me);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        GameMenuFragment menu = (GameMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(View.VISIBLE, menu.continueButton.getVisibility());
        // The world's frames play the death out under the menu; as the session watches, CONTINUE goes.
        await(() -> activity.gameServer.connectionState == Difficulty.SPECTATING, activity);
        // The session's tick sets the state before it posts the menu's update, which it has done once it lets go of the session.
        synchronized (activity.gameServer) {
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, menu.continueButton.getVisibility());
        assertEquals(activity.getString(R.string.PLAY), menu.playButton.getText().toString());
    }

    @Test
    public void theGameMenuABotEatingTheBlobOpensOffersNoContinue() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.playerSettings.gameMode = GameMode.FFA;
        ((SinglePlayerSetupFragment) open(activity, 13)).playButton.performClick();
        play(activity);
        GameRoom room = roomTickedByHand(activity);
        Unit me = room.cells[activity.gameServer.currentGame.localPlayer.baseX];
        botEats(room, me);
        // The world plays the death out and the session, as it watches, opens the menu, before the world ends its round.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GameMenuFragment, activity);
        GameMenuFragment menu = (GameMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(View.GONE, menu.continueButton.getVisibility());
        assertEquals(activity.getString(R.string.PLAY), menu.playButton.getText().toString());
    }

    @Test
    public void rejoinGamesYesEndsTheLifeAsADeathDoesAndANewBlobPlaysAtTheStartSizeElsewhere() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        playAlone(activity, GameMode.FFA);
        GameRoom room = roomTickedByHand(activity);
        PlayerCell served = room.cells[activity.gameServer.currentGame.localPlayer.baseX].cells[0];
        eatUntil(activity, room, () -> served.size > PlayerCell.DEFAULT_SIZE
                && activity.gameServer.nowMillis - activity.gameServer.lastActionTime >= 1000L);
        float x = served.posX;
        // Back opens the game menu, whose PLAY asks "Rejoin Game"; Yes plays a new blob.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((GameMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).playButton.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> room.tick() && activity.currentScreen == 10 && activity.gameServer.currentGame.stickEnabled
                && served.size == PlayerCell.DEFAULT_SIZE && served.posX != x, activity);
        // The life ended is saved, as a death's is.
        assertEquals(1, activity.gameNetworkClient.getHighScores(activity, GameMode.FFA, activity.playerSettings.mayhem, 0, 10).size());
    }

    @Test
    public void singlePlayerFfaTimeScoresAPointAPelletOnTheHudInTheRoomAndOnTheHighScores() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        playAlone(activity, GameMode.FFA_TIME);

        // From here the room is ticked by hand.
        GameRoom room = roomTickedByHand(activity);
        Unit me = activity.gameServer.currentGame.localPlayer;
        Unit served = room.cells[me.baseX];
        int start = served.scoreTotal;
        // The pellets the room saw eaten (and placed again), each tick.
        int[] eaten = {0};
        for (int i = 0; i < 2; i++) {
            Spark pellet = room.units[i];
            int before = eaten[0];
            await(() -> {
                pellet.posX = pellet.prevX = served.cells[0].posX;
                pellet.posY = pellet.prevY = served.cells[0].posY;
                room.tick();
                eaten[0] += room.movedPellets.size();
                return eaten[0] > before;
            }, activity);
        }
        // The score is the pellets eaten, not the mass they made; the HUD shows the room's score.
        assertEquals(start + eaten[0], served.scoreTotal);
        await(() -> room.tick() && me.scoreTotal == served.scoreTotal, activity);

        int score = served.scoreTotal;
        room.roundTicks = room.timeout * room.tickRate;
        room.tick();
        await(() -> me.alivePieces == 0, activity);
        ArrayList<ScoreEntry> scores = activity.gameNetworkClient.getHighScores(activity, GameMode.FFA_TIME, activity.playerSettings.mayhem, 0, 10);
        assertEquals(score, scores.get(0).score);
    }

    @Test
    public void singlePlayerWorldShowsEveryPelletOfTheRoomWhereTheRoomHasIt() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        playAlone(activity, GameMode.FFA);
        GameRoom room = roomTickedByHand(activity);
        // The world starts its pellets parked off the map, which the renderer skips (prevX < 0);
        // the room places them all, eaten or not.
        Spark[] pellets = activity.gameServer.currentGame.units;
        await(() -> {
            room.tick();
            for (int i = 0; i < room.units.length; i++) {
                if (pellets[i].prevX < 0 || Math.abs(pellets[i].prevX - room.units[i].posX) > 0.1f
                        || Math.abs(pellets[i].prevY - room.units[i].posY) > 0.1f) {
                    return false;
                }
            }
            return true;
        }, activity);
    }

    @Test
    public void backInAGameOpensTheGameMenuAndLeavingItAsksThenStopsTheRoomAndSavesTheLife() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        playAlone(activity, GameMode.FFA);
        await(() -> activity.currentScreen == 10 && activity.gameServer.currentGame.localPlayer.alivePieces > 0, activity);

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GameMenuFragment);
        // The single-player room stands still while the menu shows.
        assertTrue("screen " + activity.currentScreen + ", pieces " + activity.gameServer.currentGame.localPlayer.alivePieces
                + ", phase " + activity.gameServer.sessionPhase, activity.activeGame.paused);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        GameRoom room = activity.activeGame;
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.activeGame);
        assertTrue(room.stopped);
        assertEquals(1, activity.currentScreen);
        assertEquals(1, activity.gameNetworkClient.getHighScores(activity, GameMode.FFA, activity.playerSettings.mayhem, 0, 10).size());
    }

    @Test
    public void theGameMenuOverALivingBlobKeepsItAndClosingItPlaysTheSameBlobOn() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        try {
            playAlone(activity, GameMode.FFA);
            await(() -> activity.currentScreen == 10, activity);
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            PlayerCell served = activity.activeGame.cells[activity.gameServer.currentGame.localPlayer.baseX].cells[0];
            float x = served.posX;
            float size = served.size;
            GameMenuFragment menu = (GameMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // The world drops its blob once it hears nothing of it for 3 s; the paused room tells it on.
            long opened = System.currentTimeMillis();
            await(() -> System.currentTimeMillis() - opened > 4000, activity);
            assertTrue(activity.gameServer.currentGame.localAlive);
            assertEquals(View.VISIBLE, menu.continueButton.getVisibility());
            menu.closeButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(Difficulty.PLAYING, activity.gameServer.connectionState);
            assertEquals(x, served.posX, 0f);
            assertEquals(size, served.size, 0f);
            Unit me = activity.gameServer.currentGame.localPlayer;
            me.heading = x < activity.activeGame.spawnSize / 2 ? 0f : (float) Math.PI;
            me.power = 1f;
            await(() -> Math.abs(served.posX - x) > 10f, activity);
        } finally {
            activity.activeGame.scheduler.shutdownNow();
            activity.releaseResources();
        }
    }

    @Test
    public void turningTheDeviceWithTheGameMenuOpenKeepsTheMenuAndItsContinuePlaysTheSameBlobOn() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        try {
            playAlone(activity, GameMode.FFA);
            await(() -> activity.currentScreen == 10, activity);
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            BattleEngine world = activity.gameServer.currentGame;
            // The device turns to landscape: a new orientation and screen size.
            RuntimeEnvironment.setQualifiers("+land");
            controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(activity, controller.get());
            GameMenuFragment menu = (GameMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            assertEquals(View.VISIBLE, menu.continueButton.getVisibility());
            menu.continueButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(10, activity.currentScreen);
            assertSame(Difficulty.PLAYING, activity.gameServer.connectionState);
            assertSame(world, activity.gameServer.currentGame);
            assertTrue(world.localAlive);
        } finally {
            activity.activeGame.scheduler.shutdownNow();
            activity.releaseResources();
        }
    }

    @Test
    public void aSinglePlayerLifeOfSecondsReadsItsLengthAndXpInStatistics() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        playAlone(activity, GameMode.FFA);
        // From here the room is ticked by hand: the blob eats pellets for two seconds, then the round ends.
        GameRoom room = roomTickedByHand(activity);
        PlayerCell served = room.cells[activity.gameServer.currentGame.localPlayer.baseX].cells[0];
        Spark pellet = room.units[0];
        long start = System.currentTimeMillis();
        await(() -> {
            pellet.posX = pellet.prevX = served.posX;
            pellet.posY = pellet.prevY = served.posY;
            return room.tick() && System.currentTimeMillis() - start > 2000;
        }, activity);
        room.roundTicks = room.timeout * room.tickRate;
        room.tick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GameMenuFragment, activity);

        StatisticsFragment stats = (StatisticsFragment) open(activity, 17);
        assertNotEquals("00:00:00", stats.longLifeText.getText().toString());
        assertFalse(stats.xpText.getText().toString(), stats.xpText.getText().toString().contains("\n0 /"));
    }

    /** Saves single-player statistics as an earlier game left them; the program's next start reads them. */
    private static void saveStats(long massGained, long xp) {
        MainActivity earlier = Robolectric.buildActivity(MainActivity.class).setup().get();
        BattleStats stats = earlier.gameNetworkClient.getStats(null);
        stats.totalTime = massGained;
        stats.totalTicks = xp;
        earlier.gameNetworkClient.updateStats(null, stats);
    }

    /** The blob eats a pellet each tick of the room until the condition holds. */
    private static void eatUntil(MainActivity activity, GameRoom room, BooleanSupplier condition) throws InterruptedException {
        PlayerCell served = room.cells[activity.gameServer.currentGame.localPlayer.baseX].cells[0];
        Spark pellet = room.units[0];
        await(() -> {
            pellet.posX = pellet.prevX = served.posX;
            pellet.posY = pellet.prevY = served.posY;
            return room.tick() && condition.getAsBoolean();
        }, activity);
    }

    @Test
    public void aLifetimeMassAPelletShortOfMassMasteryUnlocksItOnceWithItsTitleAndEachLevelItsXpReachAndAchievementsKeepsIt() throws Exception {
        saveStats(ThrottleKind.MASS_MASTERY.capacity - 3, 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        playAlone(activity, GameMode.FFA);
        GameRoom room = roomTickedByHand(activity);
        String title = activity.getString(R.string.Mass_Mastery);
        // Its XP take the player from level 1 to 45: each level shows once, in order, over the next updates.
        String level = activity.getString(R.string.Level) + " ";
        eatUntil(activity, room, () -> ShadowToast.showedToast(level + 45));
        List<String> shown = toasts(activity);
        assertEquals(1, Collections.frequency(shown, title));
        List<String> levels = new ArrayList<String>();
        for (int i = 2; i <= 45; i++) {
            levels.add(level + i);
        }
        shown.retainAll(levels);
        assertEquals(levels, shown);
        // Eating on, it is not paid again.
        ShadowToast.reset();
        int[] meals = {0};
        eatUntil(activity, room, () -> ++meals[0] > 60);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast(title));

        assertTrue(((AchievementsFragment) open(activity, 18)).adapter.completed.contains(ThrottleKind.MASS_MASTERY));
        // The program started again lists it in its next single-player game.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        playAlone(restarted, GameMode.FFA);
        roomTickedByHand(restarted);
        assertTrue(((AchievementsFragment) open(restarted, 18)).adapter.completed.contains(ThrottleKind.MASS_MASTERY));
    }

    @Test
    public void aPelletThatTakesTheXpToTheNextLevelShowsThatLevelOnce() throws Exception {
        saveStats(0, MathUtil.requiredXpForLevel(2) - 10);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        playAlone(activity, GameMode.FFA);
        GameRoom room = roomTickedByHand(activity);
        String level = activity.getString(R.string.Level) + " 2";
        eatUntil(activity, room, () -> ShadowToast.showedToast(level));
        ShadowToast.reset();
        int[] meals = {0};
        eatUntil(activity, room, () -> ++meals[0] > 60);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast(level));
    }

    @Test
    public void aBlobAPelletShortOfTheChallengesScoreCompletesItOnceAndIsPaidItsXpOnce() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        playAlone(activity, GameMode.FFA);
        GameRoom room = roomTickedByHand(activity);
        // The client shows the mode's challenge as its quest.
        await(() -> room.tick() && activity.gameServer.currentGame.recordType == RecordType.FFA, activity);
        Unit me = activity.gameServer.currentGame.localPlayer;
        Unit served = room.cells[me.baseX];
        // Each life's row counts from that life's own score, also after a life that ended at its spawn score.
        playTheNextRound(activity, room);
        draw(() -> room.tick() && ((TypedEntry) activity.gameView.renderer.arenaLabel.state).size == me.scoreTotal && me.scoreTotal > 0, activity);
        // Its HUD row counts up with the score the HUD shows.
        int start = me.scoreTotal;
        eatUntil(activity, room, () -> me.scoreTotal > start);
        draw(() -> room.tick() && me.scoreTotal > start
                && ((TypedEntry) activity.gameView.renderer.arenaLabel.state).size == me.scoreTotal, activity);
        served.cells[0].setSizeAndSpeed(RecordType.FFA.amount - 1);
        long xp = served.playerState.lastSeen;
        String done = com.facebook.appevents.k_2.a(RecordType.FFA, activity.getResources()) + " " + activity.getString(R.string.COMPLETE);
        eatUntil(activity, room, () -> ShadowToast.showedToast(done));
        ShadowToast.reset();
        int[] meals = {0};
        eatUntil(activity, room, () -> ++meals[0] > 60);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast(done));
        // Its XP were paid once, beside the pellets'.
        long gained = served.playerState.lastSeen - xp;
        assertTrue(String.valueOf(gained), gained >= RecordType.FFA.delay && gained < 2 * RecordType.FFA.delay);
        // Each later life's row reads the quest done from its start.
        playTheNextRound(activity, room);
        draw(() -> room.tick() && ((TypedEntry) activity.gameView.renderer.arenaLabel.state).size == RecordType.FFA.amount, activity);
    }

    /** The round ends with the blob's life; the game menu's Play starts the next. */
    private static void playTheNextRound(MainActivity activity, GameRoom room) throws InterruptedException {
        room.roundTicks = room.timeout * room.tickRate;
        room.tick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GameMenuFragment, activity);
        ((GameMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).playButton.performClick();
        await(() -> room.tick() && activity.gameServer.currentGame.localAlive, activity);
    }

    /** A key pressed and let go on the activity, as a keyboard sends it. */
    public static void press(MainActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aKeyboardsEnterPlaysFromTheGameMenuItsSpaceEjectsAndEnterGoesToTheMenuAndBackToTheLivingBlob() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.playerSettings.numberPlayersSP = 1;
        // The eject button ejects for a blob of eject kind 0 (the world's pulse), which the room
        // gives from the spawn's first pet: the first pet of the list.
        activity.playerSettings.gameSettings.primaryTheme = ItemKind2.fromCode(0);
        ((SinglePlayerSetupFragment) open(activity, 13)).playButton.performClick();
        try {
            await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GameMenuFragment, activity);
            press(activity, KeyEvent.KEYCODE_ENTER);
            await(() -> activity.currentScreen == 10 && activity.gameServer.currentGame.localAlive, activity);
            // Space sends an eject with the next input, as the eject button does (whose press the game view shows).
            BattleEngine world = activity.gameServer.currentGame;
            long ejected = world.lastSyncTime;
            press(activity, KeyEvent.KEYCODE_SPACE);
            await(() -> world.lastSyncTime != ejected, activity);
            press(activity, KeyEvent.KEYCODE_ENTER);
            assertEquals(6, activity.currentScreen);
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GameMenuFragment);
            // There, with the blob alive, Enter goes back to it in the game, spawning none.
            press(activity, KeyEvent.KEYCODE_ENTER);
            assertEquals(10, activity.currentScreen);
            assertSame(Difficulty.PLAYING, activity.gameServer.connectionState);
        } finally {
            activity.activeGame.scheduler.shutdownNow();
            activity.releaseResources();
        }
    }

    @Test
    public void tiltingTheDeviceSteersTheBlobInControlMode5() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Options: the sixth control mode is tilt steering (5).
        ((Spinner) open(activity, 11).getView().findViewById(R.id.sControlModes)).setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        // Alone in the room, so no bot eats the blob meanwhile.
        activity.playerSettings.numberPlayersSP = 1;
        ((SinglePlayerSetupFragment) open(activity, 13)).playButton.performClick();
        try {
            play(activity);
            await(() -> activity.currentScreen == 10 && shadowOf(sensors).hasListener(activity), activity);
            // From here the room is ticked by hand, its blob in the middle of the map, away from the edges.
            GameRoom room = roomTickedByHand(activity);
            Unit me = activity.gameServer.currentGame.localPlayer;
            PlayerCell cell = room.cells[me.baseX].cells[0];
            float startX = cell.posX = cell.prevX = room.spawnSize / 2f;
            float startY = cell.posY = cell.prevY = room.spawnSize / 2f;
            // The device's right edge down by about 37 degrees (more than full deflection).
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                    sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {-6f, 0f, 7.8f}).build());
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            // Upright that is the screen's right side; turned a quarter (landscape) it is the top.
            assertEquals(rotation == Surface.ROTATION_90 ? Math.PI / 2 : 0, me.heading, 1e-4);
            assertEquals(1f, me.power, 0f);
            await(() -> room.tick() && Math.abs(cell.posX - startX) + Math.abs(cell.posY - startY) > 20f, activity);
        } finally {
            activity.activeGame.scheduler.shutdownNow();
            activity.releaseResources();
        }
    }

    /** A gamepad whose sticks read -1 to 1, at rest within 0.1. */
    private static final InputDevice GAMEPAD = InputDeviceBuilder.newBuilder().setSources(InputDevice.SOURCE_JOYSTICK)
            .addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0.1f, 0f, 0f)
            .addMotionRange(MotionEvent.AXIS_Y, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0.1f, 0f, 0f).build();

    /** The gamepad's left stick, or a mouse, as the device sends it to the window. */
    private static void send(MainActivity activity, int source, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0L, 0L, action, x, y, 0);
        event.setSource(source);
        if (source == InputDevice.SOURCE_JOYSTICK) {
            shadowOf(event).setDevice(GAMEPAD);
        }
        activity.dispatchGenericMotionEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGamepadsStickAndAMouseSteerTheLivingBlobInTheGameAndNotOnTheGameMenu() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        try {
            playAlone(activity, GameMode.FFA);
            await(() -> activity.currentScreen == 10, activity);
            Unit me = activity.gameServer.currentGame.localPlayer;
            float centreX = activity.gameView.getWidth() / 2f;
            float centreY = activity.gameView.getHeight() / 2f;
            // The stick held right heads the blob right at full power; let go, it stops.
            send(activity, InputDevice.SOURCE_JOYSTICK, MotionEvent.ACTION_MOVE, 1f, 0f);
            assertEquals(0f, me.heading, 1e-4);
            assertEquals(1f, me.power, 0f);
            send(activity, InputDevice.SOURCE_JOYSTICK, MotionEvent.ACTION_MOVE, 0f, 0f);
            assertEquals(0f, me.power, 0f);
            // The mouse above the centre heads it up.
            send(activity, InputDevice.SOURCE_MOUSE, MotionEvent.ACTION_HOVER_MOVE, centreX, centreY - 60f);
            assertEquals(Math.PI / 2, me.heading, 1e-4);
            assertTrue(me.power > 0f);
            send(activity, InputDevice.SOURCE_MOUSE, MotionEvent.ACTION_HOVER_MOVE, centreX, centreY);
            assertEquals(0f, me.power, 0f);

            // On the game menu neither steers.
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(6, activity.currentScreen);
            send(activity, InputDevice.SOURCE_JOYSTICK, MotionEvent.ACTION_MOVE, 1f, 0f);
            assertEquals(0f, me.power, 0f);
            send(activity, InputDevice.SOURCE_MOUSE, MotionEvent.ACTION_HOVER_MOVE, centreX, centreY - 60f);
            assertEquals(0f, me.power, 0f);
        } finally {
            activity.activeGame.scheduler.shutdownNow();
            activity.releaseResources();
        }
    }

    @Test
    public void enteringAGameWithOtherPlayersPostsTheTeamNoticeInTheGameChat() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String notice = activity.getString(R.string.SERVER) + ": " + activity.getString(R.string.team_warning);
        // The chat list is one for all screens (and tests): the notices this game adds are counted.
        long before = ChatFragment.chatAdapter.messages.stream().filter(line -> notice.equals(line.toString())).count();
        ((SinglePlayerSetupFragment) open(activity, 13)).playButton.performClick();
        try {
            await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GameMenuFragment, activity);
            assertTrue(activity.gameServer.currentGame.maxSize > 1);
            assertEquals(before + 1, ChatFragment.chatAdapter.messages.stream().filter(line -> notice.equals(line.toString())).count());
        } finally {
            activity.activeGame.scheduler.shutdownNow();
            activity.releaseResources();
        }
    }

    /** The notices shown so far, in order (both devices' toasts share the application). */
    private static List<String> toasts(MainActivity activity) {
        try {
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            List<String> texts = new ArrayList<String>();
            for (Toast toast : shadowOf(activity.getApplication()).getShownToasts()) {
                texts.add(String.valueOf(text.get(shadowOf(toast))));
            }
            return texts;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The "Connection Lost" notices shown so far. */
    private static long connectionLostToasts(MainActivity activity) {
        return Collections.frequency(toasts(activity), activity.getString(R.string.Connection_Lost));
    }

    /** Hosts a LAN game and plays in it before anyone joins. */
    private static MainActivity hostAndPlay() throws InterruptedException {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A room of two: the guest takes the one bot's seat, so no bot eats a blob the test waits for.
        host.playerSettings.numberPlayersSP = 2;
        ((LanFragment) open(host, 69)).hostButton.performClick();
        play(host);
        return host;
    }

    @Test
    public void lanGuestJoinsLateByAddressSeesTheNamedHostAndLeavingDropsItsBlob() throws Exception {
        MainActivity host = hostAndPlay();
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LanFragment) open(guest, 69)).joinIpButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("127.0.0.1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        try {
            play(guest);
            BattleEngine hostWorld = host.gameServer.currentGame;
            BattleEngine guestWorld = guest.gameServer.currentGame;
            int hostSlot = hostWorld.localPlayer.baseX;
            int guestSlot = guestWorld.localPlayer.baseX;
            assertNotEquals(hostSlot, guestSlot);
            // The host spawned before the guest joined; the guest still gets its name.
            await(() -> hostWorld.cells[guestSlot].alivePieces > 0 && guestWorld.cells[hostSlot].alivePieces > 0, host, guest);
            await(() -> host.playerSettings.playerAlias.equals(guestWorld.cells[hostSlot].computeDelay)
                    && guest.playerSettings.playerAlias.equals(hostWorld.cells[guestSlot].computeDelay), host, guest);

            // The guest leaves for a single-player game: its blob leaves the host's game, and the
            // closing link does not take the new game Home.
            Thread reader = guest.sessionD.connectThread;
            long lost = connectionLostToasts(guest);
            ((SinglePlayerSetupFragment) open(guest, 13)).playButton.performClick();
            await(() -> hostWorld.cells[guestSlot].alivePieces == 0, host);
            reader.join(15000);
            assertTrue(!reader.isAlive());
            await(() -> guest.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GameMenuFragment, guest);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(6, guest.currentScreen);
            assertEquals(lost, connectionLostToasts(guest));
            assertSame(guest.activeGame.connection, guest.gameServer.transport);
            assertEquals(null, guest.sessionD);
        } finally {
            host.activeGame.scheduler.shutdownNow();
            host.releaseResources();
            guest.releaseResources();
        }
    }

    /** The game chat lines (one list for both devices) with the text. */
    private static long chatLines(String text) {
        return ChatFragment.chatAdapter.messages.stream().filter(line -> line.toString().contains(text)).count();
    }

    /** Opens the game chat over the game (its toggle, top left) and sends the line. */
    private static void say(MainActivity activity, String text) {
        activity.gameController.setSize(800, 480);
        activity.gameView.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 20.0F, 10.0F, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chat_container).getVisibility());
        activity.chatFragment.messageInput.setText(text);
        activity.chatFragment.sendButton.performClick();
    }

    /** Whether the device's renderer shows the emote over a cell of the slot's blob. */
    private static boolean emoteShown(MainActivity activity, int slot, int emote) {
        GameRenderer renderer = activity.gameView.renderer;
        if (slot >= renderer.effects.length) {
            return false;
        }
        for (ObjectAnimState cell : renderer.effects[slot].particles) {
            for (FadeEffect effect : cell.history) {
                if (effect.flags == emote) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Draws frames of each device's game view (each ticks its world) until the condition holds. */
    private static void draw(BooleanSupplier condition, MainActivity... activities) throws InterruptedException {
        for (MainActivity activity : activities) {
            activity.gameView.renderer.onSurfaceCreated(null, null);
            activity.gameView.renderer.onSurfaceChanged(null, 800, 480);
        }
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (MainActivity activity : activities) {
                activity.gameView.renderer.onDrawFrame(null);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void lanPlayersSeeEachOthersChatLinesAndEmotes() throws Exception {
        MainActivity host = hostAndPlay();
        // The guest plays with the emotes option off.
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        guest.playerSettings.emotesEnabled = false;
        joinTheHostFound(guest);
        try {
            play(guest);
            assertEquals(View.VISIBLE, host.emotesButton.getVisibility());
            assertEquals(View.GONE, guest.emotesButton.getVisibility());

            // Each player's line shows on both devices.
            say(host, "hello from the host");
            await(() -> chatLines("hello from the host") == 2, host, guest);
            say(guest, "hello from the guest");
            await(() -> chatLines("hello from the guest") == 2, host, guest);

            // The guest's emotes option goes on (the renderer reads it each frame); an emote the host
            // picks in its grid shows over the host's blob on both screens.
            guest.playerSettings.emotesEnabled = true;
            host.emotesButton.performClick();
            assertEquals(View.VISIBLE, host.emotesGrid.getVisibility());
            // The first stock emote follows the two custom emote slots (80, 88).
            int emote = host.emoteAdapter.order[2];
            host.emoteAdapter.getView(2, null, (GridView) host.findViewById(R.id.emotesGrid)).findViewById(R.id.ibEmote).performClick();
            assertEquals(View.GONE, host.emotesGrid.getVisibility());
            int hostSlot = host.gameServer.currentGame.localPlayer.baseX;
            // It stays a while (1750 ms, which a loaded machine may fill with only a few frames): each screen shows it on two frames.
            int[] frames = {0, 0};
            draw(() -> (frames[0] += emoteShown(host, hostSlot, emote) ? 1 : 0) >= 2
                    & (frames[1] += emoteShown(guest, hostSlot, emote) ? 1 : 0) >= 2, host, guest);
        } finally {
            host.activeGame.scheduler.shutdownNow();
            host.releaseResources();
            guest.releaseResources();
        }
    }

    @Test
    public void theEmotesPanelsNextTurnsToEveryPageAndBackAndAnEmoteOfTheLastShowsOverTheBlob() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        playAlone(activity, GameMode.FFA);
        try {
            OnlinePlayTest.tap(activity, activity.emotesButton);
            GridView grid = activity.findViewById(R.id.emotesGrid);
            // NEXT turns the grid to its next page of 30 of the 94 emotes (the last holds four), and from the last to the first.
            for (int offset : new int[] {30, 60, 90, 0, 30, 60, 90}) {
                OnlinePlayTest.tap(activity, activity.findViewById(R.id.emotesNextPage));
                assertEquals(offset, activity.emoteAdapter.offset);
                assertEquals(Math.min(30, 94 - offset), grid.getChildCount());
            }
            // The last page's first emote, tapped, closes the panel and shows over the blob.
            int emote = activity.emoteAdapter.order[90];
            OnlinePlayTest.tap(activity, grid.getChildAt(0).findViewById(R.id.ibEmote));
            assertEquals(View.GONE, activity.emotesGrid.getVisibility());
            int slot = activity.gameServer.currentGame.localPlayer.baseX;
            draw(() -> emoteShown(activity, slot, emote), activity);
        } finally {
            activity.activeGame.scheduler.shutdownNow();
            activity.releaseResources();
        }
    }

    // From here the host's room is ticked by hand: the host's grown blob eats the guest's
    // until the guest's blob is gone and its game menu shows.
    private static void hostEatsTheGuest(MainActivity host, MainActivity guest) throws InterruptedException {
        GameRoom room = roomTickedByHand(host);
        PlayerCell eater = room.cells[host.gameServer.currentGame.localPlayer.baseX].cells[0];
        Unit prey = room.cells[guest.gameServer.currentGame.localPlayer.baseX];
        eater.setSizeAndSpeed(200);
        await(() -> {
            if (prey.alivePieces > 0) {
                prey.cells[0].setSizeAndSpeed(10);
                prey.cells[0].posX = prey.cells[0].prevX = eater.posX;
                prey.cells[0].posY = prey.cells[0].prevY = eater.posY;
            }
            room.tick();
            return prey.alivePieces == 0 && !guest.gameServer.currentGame.localAlive
                    && guest.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GameMenuFragment;
        }, host, guest);
    }

    @Test
    public void aLanGuestEatenByTheHostFindsTheLifeInItsOwnStatisticsAndHighScore() throws Exception {
        MainActivity host = hostAndPlay();
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        joinTheHostFound(guest);
        try {
            play(guest);
            hostEatsTheGuest(host, guest);

            // Back on its game menu, the guest's Statistics count the life; its HIGH SCORE lists it under its name.
            assertEquals("1", ((StatisticsFragment) open(guest, 17)).restartsText.getText().toString());
            LeaderboardsFragment board = (LeaderboardsFragment) open(guest, 9);
            assertEquals(2, board.scoresTable.getChildCount());
            TableRow row = (TableRow) board.scoresTable.getChildAt(1);
            assertEquals(guest.playerSettings.playerAlias, ((TextView) row.getChildAt(1)).getText().toString());
        } finally {
            host.activeGame.scheduler.shutdownNow();
            host.releaseResources();
            guest.releaseResources();
        }
    }

    @Test
    public void aLanGuestLeavingAliveFindsTheLifeInItsOwnStatisticsAndHighScore() throws Exception {
        MainActivity host = hostAndPlay();
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        joinTheHostFound(guest);
        try {
            play(guest);
            await(() -> guest.currentScreen == 10, guest);
            // Back, Back, Yes with the blob alive: the guest goes Home and its HIGH SCORE gets the life.
            guest.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            guest.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(() -> guest.gameNetworkClient.getHighScores(guest, host.activeGame.gameMode, guest.playerSettings.mayhem, 0, 10).size() == 1);
            assertEquals(1, guest.currentScreen);
            // The local Statistics and HIGH SCORE show in local play: from a single-player game's menu.
            ((SinglePlayerSetupFragment) open(guest, 13)).playButton.performClick();
            await(() -> guest.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GameMenuFragment, guest);
            assertEquals("1", ((StatisticsFragment) open(guest, 17)).restartsText.getText().toString());
            LeaderboardsFragment board = (LeaderboardsFragment) open(guest, 9);
            assertEquals(guest.playerSettings.playerAlias, ((TextView) ((TableRow) board.scoresTable.getChildAt(1)).getChildAt(1)).getText().toString());
        } finally {
            host.activeGame.scheduler.shutdownNow();
            host.releaseResources();
            guest.releaseResources();
        }
    }

    @Test
    public void aLanGuestsRejoinGameCountsTheEndedLifeOnItsOwnDeviceAtOnceAndItsNextDeathCountsItsOwn() throws Exception {
        MainActivity host = hostAndPlay();
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        joinTheHostFound(guest);
        try {
            play(guest);
            await(() -> guest.currentScreen == 10 && guest.gameServer.nowMillis - guest.gameServer.lastActionTime >= 1000L, guest);
            // Back, PLAY, Yes ("Rejoin Game"): the guest plays on, and its HIGH SCORE has the ended life.
            guest.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            ((GameMenuFragment) guest.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).playButton.performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            GameMode mode = host.activeGame.gameMode;
            await(() -> guest.gameNetworkClient.getHighScores(guest, mode, guest.playerSettings.mayhem, 0, 10).size() == 1
                    && guest.currentScreen == 10, guest);
            assertEquals(10, guest.currentScreen);
            // The host's grown blob eats the new one: the guest's Statistics count both lives.
            hostEatsTheGuest(host, guest);
            assertEquals("2", ((StatisticsFragment) open(guest, 17)).restartsText.getText().toString());
        } finally {
            host.activeGame.scheduler.shutdownNow();
            host.releaseResources();
            guest.releaseResources();
        }
    }

    @Test
    public void joiningAnAddressWhereNoGameAnswersSaysSoOnceAndStaysOnTheLanScreen() throws Exception {
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LanFragment) open(guest, 69)).joinIpButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        long lost = connectionLostToasts(guest);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // An empty field is this device, where no game is hosted.
        ((EditText) shadowOf(dialog).getView()).setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        try {
            await(() -> connectionLostToasts(guest) > lost);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(69, guest.currentScreen);
            assertTrue(guest.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LanFragment);
            assertEquals(lost + 1, connectionLostToasts(guest));
        } finally {
            guest.releaseResources();
        }
    }

    @Test
    public void lanGuestFindsTheHostBySearchAndTheHostLeavingEndsItsGameOnce() throws Exception {
        MainActivity host = hostAndPlay();
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        joinTheHostFound(guest);
        play(guest);
        int hostSlot = host.gameServer.currentGame.localPlayer.baseX;
        await(() -> guest.gameServer.currentGame.cells[hostSlot].alivePieces > 0, guest);

        // The host leaves its game (Back, Back, Yes): room and server stop, the guest is back Home
        // once, told the connection was lost, with its session reset and no Reconnect.
        long lost = connectionLostToasts(guest);
        host.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        host.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, host.activeGame);
        assertEquals(null, host.sessionC);
        await(() -> guest.gameServer.connectionState == Difficulty.DISCONNECTED && guest.currentScreen == 1
                && connectionLostToasts(guest) > lost, guest);
        assertSame(guest.gameServer.defaultHandler, guest.gameServer.transport);
        Fragment home = guest.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(View.GONE, ((HomeFragment) home).reconnectButton.getVisibility());
        assertEquals(lost + 1, connectionLostToasts(guest));
    }

    /** Carries one side's bytes to the other, as the radio would. */
    private static void carry(InputStream from, OutputStream to) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[4096];
            try {
                for (int n; (n = from.read(buffer)) > 0; to.flush()) {
                    to.write(buffer, 0, n);
                }
            } catch (Exception end) {
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** Grants the Bluetooth permissions, turns the adapter on and bonds the one device the tests use. */
    private static BluetoothDevice bluetoothOnWithOneBondedDevice(MainActivity activity) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return device;
    }

    @Test
    public void bluetoothGuestJoinsTheHostItPicksFromTheDeviceList() throws Exception {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        BluetoothDevice hostDevice = bluetoothOnWithOneBondedDevice(host);
        // A room of two: the guest takes the one bot's seat.
        host.playerSettings.numberPlayersSP = 2;
        ((LanBluetoothFragment) open(host, 43)).hostButton.performClick();
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LanBluetoothFragment) open(guest, 43)).hostList.performItemClick(null, 0, 0);
        try {
            await(() -> host.hostServer.serverThread.b != null && guest.sessionB.connectThread.b != null);
            BluetoothSocket hostSide = shadowOf((BluetoothServerSocket) host.hostServer.serverThread.b).deviceConnected(hostDevice);
            BluetoothSocket guestSide = (BluetoothSocket) guest.sessionB.connectThread.b;
            carry(shadowOf(guestSide).getOutputStreamSink(), shadowOf(hostSide).getInputStreamFeeder());
            carry(shadowOf(hostSide).getOutputStreamSink(), shadowOf(guestSide).getInputStreamFeeder());
            play(host);
            play(guest);
            int guestSlot = guest.gameServer.currentGame.localPlayer.baseX;
            await(() -> host.gameServer.currentGame.cells[guestSlot].alivePieces > 0, host);
        } finally {
            host.activeGame.scheduler.shutdownNow();
            host.releaseResources();
            guest.releaseResources();
        }
    }

    @Test
    public void aDeviceTappedAgainOnTheBluetoothListClosesTheEarlierAttempt() throws Exception {
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        bluetoothOnWithOneBondedDevice(guest);
        LanBluetoothFragment screen = (LanBluetoothFragment) open(guest, 43);
        screen.hostList.performItemClick(null, 0, 0);
        app.network.BluetoothClient first = guest.sessionB;
        try {
            await(() -> first.connectThread != null && first.connectThread.b != null);
            screen.hostList.performItemClick(null, 0, 0);
            await(() -> first.connectThread == null);
        } finally {
            guest.releaseResources();
        }
    }

    @Test
    public void aLanHostTheAutoClickCheckTakesOutOfItsGameStopsItsRoomAndServer() throws Exception {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Alone in the room, so its blob lives (and its eject button answers) while the finger taps.
        host.playerSettings.numberPlayersSP = 1;
        ((LanFragment) open(host, 69)).hostButton.performClick();
        play(host);
        GameRoom room = host.activeGame;
        // The game view's surface (as the GL thread hands it over) lays out the buttons.
        host.gameView.renderer.onSurfaceCreated(null, null);
        host.gameView.renderer.onSurfaceChanged(null, 800, 480);
        Rect eject = host.gameController.tapRect;
        // Taps on one spot, most of them under 20 ms apart, are an auto-clicker's.
        for (int i = 0; i < 1000 && host.activeGame != null; i++) {
            host.gameView.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, eject.centerX(), eject.centerY(), 0));
            host.gameView.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, eject.centerX(), eject.centerY(), 0));
        }
        assertNull(host.activeGame);
        assertTrue(room.stopped);
        assertNull(host.sessionC);
    }
}
