/*
 * Exercises ShopItem.isUnlocked on a single static skin constant, changing its price and
 * requirement fields in place before each check. Because those fields live on a shared static
 * object, restore must run after every test so that no test's pricing leaks into the next. The
 * unlocked helper fixes every argument except ownership, achievements, level, pumpkins, the free
 * set and the mode.
 */
package app.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import org.junit.After;
import org.junit.Test;

/**
 * The avatar screen asks ShopItem.isUnlocked whether a skin may be used: never in FFA_CLASSIC,
 * always when owned or free today, otherwise only an unpriced skin whose requirements are met.
 */
public class ShopItemUnlockTest {

    private static final ShopItem SKIN = ShopItem.WEAPON_1;

    /**
     * These are the values requirementsMustAllBeMet depends on. It never sets a price, and with
     * the price left at -1 the skin counts as unpriced and can unlock through its requirements.
     */
    @After
    public void restore() {
        SKIN.price = -1;
        SKIN.requiredLevel = -1;
        SKIN.requiredPumpkins = -1;
        SKIN.requiredAchievement = null;
    }

    /**
     * The eleven zeros between pumpkins and free fill the remaining counters, so these tests can
     * only meet level and pumpkin requirements.
     */
    private static boolean unlocked(HashSet owned, HashSet achievements, int level, int pumpkins, HashSet free, GameMode mode) {
        return ShopItem.isUnlocked(SKIN, owned, achievements, level, pumpkins, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, free, mode);
    }

    @Test
    public void ownedOrFreeSkinIsUnlockedExceptInClassic() {
        HashSet owned = new HashSet();
        owned.add(SKIN);
        // A price is set so the first check shows that ownership wins over the price.
        SKIN.price = 500;
        assertTrue(unlocked(owned, new HashSet(), 0, 0, new HashSet(), GameMode.FFA));
        assertFalse(unlocked(owned, new HashSet(), 0, 0, new HashSet(), GameMode.FFA_CLASSIC));

        HashSet free = new HashSet();
        // The free set holds the skin's id cast to int, not the ShopItem itself.
        free.add((int) SKIN.id);
        assertTrue(unlocked(new HashSet(), new HashSet(), 0, 0, free, GameMode.FFA));
    }

    @Test
    public void pricedSkinStaysLockedUntilBought() {
        SKIN.price = 500;
        // Even level 99 cannot unlock a skin that has a price.
        assertFalse(unlocked(new HashSet(), new HashSet(), 99, 0, new HashSet(), GameMode.FFA));
    }

    @Test
    public void requirementsMustAllBeMet() {
        SKIN.requiredLevel = 10;
        SKIN.requiredPumpkins = 50;
        // Each failing call is one short on a single requirement. The passing call sits exactly on
        // both thresholds, so the comparisons are inclusive.
        assertFalse(unlocked(new HashSet(), new HashSet(), 9, 50, new HashSet(), GameMode.FFA));
        assertFalse(unlocked(new HashSet(), new HashSet(), 10, 49, new HashSet(), GameMode.FFA));
        assertTrue(unlocked(new HashSet(), new HashSet(), 10, 50, new HashSet(), GameMode.FFA));
    }
}
