/*
 * Checks that, in a single-player session, the statistics screen shows the totals stored through
 * gameNetworkClient, formatted as integers for the default locale.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.NumberFormat;

import app.game.BattleStats;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SocialStatisticsScreenTest {

    @Test
    public void localStatisticsShowWhatTheStatsDatabaseHolds() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // In a single-player session (phase 0, as resetSession sets it) the statistics screen
        // reads the single-player stats that PlayerSettings loaded from StatsDatabase.
        BattleStats stored = activity.gameNetworkClient.getStats(null);
        stored.totalScore = 123456L;
        stored.maxCombo = 4321;
        // The edited stats are written back and then reloaded into PlayerSettings; without the
        // reload the screen would read the old values.
        activity.gameNetworkClient.updateStats(null, stored);
        activity.playerSettings.loadStats(activity, activity.gameNetworkClient);
        activity.gameServer.sessionPhase = 0;

        // Command 17 with a zero second byte opens StatisticsFragment, and idling the looper
        // commits that transaction before the lookup.
        activity.sendCommand((byte) 17, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        StatisticsFragment screen = (StatisticsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        // The expected text uses the same default-locale integer format so that grouping
        // separators match; for example, 123456 becomes "123,456" under an English locale.
        NumberFormat format = NumberFormat.getIntegerInstance();
        assertEquals(format.format(123456L), screen.dotsText.getText().toString());
        assertEquals(format.format(4321), screen.highScoreText.getText().toString());
    }
}
