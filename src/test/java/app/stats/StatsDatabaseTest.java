/*
 * Round-trips data through StatsDatabase on the Robolectric application: per-mode BattleStats
 * rows, achievements saved without duplicates, purchased avatars, and an FFA high-score table that
 * keeps a fixed number of rows. The backup test builds the whole MainActivity instead. It writes
 * 5000 XP, copies stats.db as the backup file, lowers the live XP to 10, then answers yes on the
 * setup screen's backup question. It then checks that the in-memory registry and the database both
 * hold the backup's XP again.
 */
package app.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import app.billing.BackupReader;
import com.facebook.login.g_2;
import java.io.File;
import java.nio.file.Files;
import org.robolectric.Robolectric;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

import app.game.BattleStats;
import app.game.GameMode;
import app.game.ShopItem;
import app.game.ThrottleKind;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A finished game's stats, achievements and purchases go into stats.db and come back out; a
 * single-player stats backup is restored over them.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsDatabaseTest {

    @Test
    public void storesAndReadsAGamesStatsPerMode() {
        StatsDatabase db = new StatsDatabase(RuntimeEnvironment.getApplication());
        BattleStats stats = db.getStats(GameMode.FFA);
        stats.totalScore = 1234L;
        stats.maxStreak = 77;
        stats.totalMisses = 5;
        stats.longestSpan = 60000L;
        // After the write, a second getStats must return the stored values, not the object just
        // changed.
        db.updateStats(GameMode.FFA, stats);

        BattleStats read = db.getStats(GameMode.FFA);
        assertEquals(1234L, read.totalScore);
        assertEquals(77, read.maxStreak);
        assertEquals(5, read.totalMisses);
        assertEquals(60000L, read.longestSpan);
        // Another mode keeps its own row.
        assertEquals(0L, db.getStats(GameMode.CTF).totalScore);
    }

    @Test
    public void yesOnTheSetupScreensBackupQuestionRestoresTheBackedUpStats() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A backup holding more XP than the device's stats (the stats database copied to the backup folder).
        BattleStats stats = activity.gameNetworkClient.getStats(null);
        stats.totalXp = 5000;
        activity.gameNetworkClient.updateStats(null, stats);
        File backup = BackupReader.backupFile(activity);
        backup.getParentFile().mkdirs();
        // The copy is taken while the database holds 5000, so the backup keeps the higher XP.
        Files.copy(activity.getDatabasePath("stats.db").toPath(), backup.toPath());
        stats.totalXp = 10;
        // Lowering the live XP to 10 leaves the restore a value to overwrite.
        activity.gameNetworkClient.updateStats(null, stats);
        // Reloads the settings' stats from the lowered database, so memory also starts at 10.
        activity.playerSettings.loadStats(activity, activity.gameNetworkClient);
        // Reads the copied file directly, confirming the backup holds 5000 before any restore.
        assertEquals(5000L, BackupReader.readBackupXp(activity));

        activity.sendCommand((byte) 13, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment setup = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        new g_2(setup, 12).onClick(null, DialogInterface.BUTTON_POSITIVE);
        // The restore must reach both the in-memory stats and the database row.
        assertEquals(5000, activity.playerSettings.statsRegistry.playerStats.totalXp);
        assertEquals(5000, activity.gameNetworkClient.getStats(null).totalXp);
    }

    @Test
    public void keepsEachAchievementOnceAndThePurchasedAvatars() {
        StatsDatabase db = new StatsDatabase(RuntimeEnvironment.getApplication());
        // The literal is cast to short so the lookup key boxes as a Short; an int would box to
        // Integer, which never equals a Short key.
        ThrottleKind kind = (ThrottleKind) ThrottleKind.KIND_BY_ID.get((short) 3);
        db.saveAchievement(kind);
        // The second save of the same kind must not add a row.
        db.saveAchievement(kind);
        assertEquals(1, db.getAchievements().size());

        db.savePurchasedAvatar(ShopItem.ALL[5]);
        assertTrue(db.getPurchasedAvatars().contains(ShopItem.ALL[5]));
    }

    @Test
    public void keepsAClassicFfaGamesStats() {
        StatsDatabase db = new StatsDatabase(RuntimeEnvironment.getApplication());
        // The classic FFA mode gets its own stats row, separate from FFA.
        BattleStats stats = db.getStats(GameMode.FFA_CLASSIC);
        stats.totalScore = 4321L;
        db.updateStats(GameMode.FFA_CLASSIC, stats);

        assertEquals(4321L, db.getStats(GameMode.FFA_CLASSIC).totalScore);
    }

    @Test
    public void aBetterScoreInAFullModeTakesTheLowestScoresPlace() {
        StatsDatabase db = new StatsDatabase(RuntimeEnvironment.getApplication());
        // Scores 1 to 100 fill the FFA table.
        for (int score = 1; score <= 100; score++) {
            db.saveHighScore("p" + score, null, new byte[0], score, GameMode.FFA, false);
        }
        // A 500 then arrives with the table already full.
        db.saveHighScore("best", null, new byte[0], 500, GameMode.FFA, false);

        java.util.List<app.leaderboard.ScoreEntry> scores = db.getHighScores(RuntimeEnvironment.getApplication(), GameMode.FFA, false, 0, 200);
        // 101 saves leave 100 rows, so the table has a cap.
        assertEquals(100, scores.size());
        int lowest = Integer.MAX_VALUE, highest = 0;
        for (app.leaderboard.ScoreEntry entry : scores) {
            lowest = Math.min(lowest, entry.score);
            highest = Math.max(highest, entry.score);
        }
        // Score 1, the lowest, gave up its place: the lowest left is 2 and the highest is the new
        // 500.
        assertEquals(2, lowest);
        assertEquals(500, highest);
    }
}
