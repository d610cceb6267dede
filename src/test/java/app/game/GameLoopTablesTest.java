/*
 * Pins GameLoop's static per-mode lookups by calling each with sample inputs and comparing fixed
 * results. No instance or shared state is involved, so these tests run without Robolectric.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * GameLoop's per-mode tables: round length, cell slots per unit, pets bonus and map capacity.
 */
public class GameLoopTablesTest {

    @Test
    public void roundLengthDependsOnTheMode() {
        assertEquals(300, GameLoop.timeoutFor(GameMode.FFA_TIME));
        assertEquals(360, GameLoop.timeoutFor(GameMode.SURVIVAL));
        assertEquals(Short.MAX_VALUE, GameLoop.timeoutFor(GameMode.FFA));
        // Timed modes keep a chosen length within 60..1800; untimed ones never end.
        assertEquals(60, GameLoop.clampInterval(GameMode.FFA_TIME, (short) 60, false));
        // A requested 2000 above the timed range is cut to its upper bound of 1800.
        assertEquals(1800, GameLoop.clampInterval(GameMode.FFA_TIME, (short) 2000, false));
        // An untimed mode ignores the requested 300 and returns the same Short.MAX_VALUE that
        // timeoutFor gives FFA.
        assertEquals(Short.MAX_VALUE, GameLoop.clampInterval(GameMode.FFA, (short) 300, false));
        // MODE_X2 turns a requested 60 into 120, so its lower bound is higher than FFA_TIME's 60.
        assertEquals(120, GameLoop.clampInterval(GameMode.MODE_X2, (short) 60, false));
    }

    @Test
    public void cellSlotsGrowWithTheMap() {
        // In FFA the slot count rises with the map size byte: 0 gives 8, 2 gives 32, 3 gives 64.
        assertEquals(8, GameLoop.sizeFor((byte) 0, GameMode.FFA));
        assertEquals(32, GameLoop.sizeFor((byte) 2, GameMode.FFA));
        assertEquals(64, GameLoop.sizeFor((byte) 3, GameMode.FFA));
        // At the same map size 0, the split modes get more slots than FFA: 16 for SPLIT_16X and 64
        // for MEGA_SPLIT.
        assertEquals(16, GameLoop.sizeFor((byte) 0, GameMode.SPLIT_16X));
        assertEquals(64, GameLoop.sizeFor((byte) 0, GameMode.MEGA_SPLIT));
    }

    @Test
    public void petsBonusOnlyInItsModesAndWhenAllowed() {
        assertEquals(3, GameLoop.bonusFor((byte) 2, GameMode.FFA_ULTRA, true));
        // The final flag off gives 0 even in FFA_ULTRA, where it would be 3.
        assertEquals(0, GameLoop.bonusFor((byte) 2, GameMode.FFA_ULTRA, false));
        assertEquals(0, GameLoop.bonusFor((byte) 2, GameMode.FFA, true));
        assertEquals(330, GameLoop.capacityFor((byte) 2));
        assertEquals(768, GameLoop.capacityFor((byte) 4));
        // At map size 2, MODE_X8 gets 0 units where FFA gets 10.
        assertEquals(0, GameLoop.unitCountFor((byte) 2, GameMode.MODE_X8));
        assertEquals(10, GameLoop.unitCountFor((byte) 2, GameMode.FFA));
    }
}
