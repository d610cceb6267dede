package app.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.BattleStats;
import app.game.GameMode;
import app.game.ShopItem;
import app.game.ThrottleKind;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A finished game's stats, achievements and purchases go into stats.db and come back out.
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
    public void keepsEachAchievementOnceAndThePurchasedAvatars() {
        StatsDatabase db = new StatsDatabase(RuntimeEnvironment.getApplication());
        ThrottleKind kind = (ThrottleKind) ThrottleKind.KIND_BY_ID.get((short) 3);
        db.saveAchievement(kind);
        db.saveAchievement(kind);
        assertEquals(1, db.getAchievements().size());

        db.savePurchasedAvatar(ShopItem.ALL[5]);
        assertTrue(db.getPurchasedAvatars().contains(ShopItem.ALL[5]));
    }
}
