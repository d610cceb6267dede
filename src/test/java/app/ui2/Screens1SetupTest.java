package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.game.GameMode;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * One action per screen family of issue 7: single player setup, options, and a setup screen that
 * refuses a wrong name.
 */
@RunWith(RobolectricTestRunner.class)
public class Screens1SetupTest {

    private static Fragment open(MainActivity activity, int screen) {
        activity.sendCommand((byte) screen, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void singlePlayerPlayStartsALocalGameWithTheChosenPlayerCount() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.playerSettings.gameMode = GameMode.FFA;
        SinglePlayerSetupFragment screen = (SinglePlayerSetupFragment) open(activity, 13);

        // Picking entry 4 of the player count list chooses 5 players.
        screen.maxPlayersSpinner.setSelection(4);
        screen.onItemSelected(screen.maxPlayersSpinner, null, 4, 4);
        assertEquals(5, activity.playerSettings.numberPlayersSP);

        screen.playButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.activeGame);
        assertTrue(activity.activeGame.started);
        assertEquals(GameMode.FFA, activity.activeGame.gameMode);
        activity.activeGame.scheduler.shutdownNow();
    }

    @Test
    public void optionsChangeTheSettingsAndAreSavedWhenTheGameIsLeft() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        OptionsFragment screen = (OptionsFragment) open(activity, 11);

        boolean hats = activity.playerSettings.hatsEnabled;
        screen.hatsBox.performClick();
        assertEquals(!hats, activity.playerSettings.hatsEnabled);

        // The sound button mutes and sets the volume to zero, or the reverse.
        boolean sound = activity.playerSettings.soundEnabled;
        screen.soundButton.performClick();
        assertEquals(!sound, activity.playerSettings.soundEnabled);
        assertEquals(sound ? 0f : 1f, activity.playerSettings.volume, 0f);

        controller.pause().stop();
        assertEquals(!hats, activity.getPreferences(Context.MODE_PRIVATE).getBoolean("hatsEnabled", hats));
    }

    @Test
    public void chatRoomWithAnEmptyNameIsRefused() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String before = activity.playerSettings.chatName;
        ChatSetupFragment screen = (ChatSetupFragment) open(activity, 15);

        screen.nameField.setText("");
        screen.createButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.Name_Invalid_), String.valueOf(screen.nameField.getError()));
        assertEquals(before, activity.playerSettings.chatName);
    }
}
