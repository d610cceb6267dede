package app.render;

import androidx.fragment.app.x0_2;
import app.game.Cosmetic;
import app.game.ShopItem;
import app.game.TileState;
import app.game.Unit;
import app.util.MathUtils;
import app.bitmap.Repository;
import app.bitmap.Settings;
import app.bitmap.Table;
import java.util.Random;

public final class ArenaRenderer {
    /**
     * Seeded from nanoTime, so angles differ between runs.
     */
    public static final Random RANDOM = new Random(System.nanoTime());
    public ShopItem selectedItem;
    public Overlay overlay;
    public boolean firstSideActive;
    public boolean secondSideActive;
    public final Repository repository;
    public final Table primaryTable;
    public final Table secondaryTable;
    public final Settings settings;
    public final Emitter[] emitters;

    /** Side 0 reads the first flag, any other side the second. */
    public final boolean isSideActive(byte side) {
        if (side == 0) {
            return firstSideActive;
        }
        return secondSideActive;
    }

    /**
     * Picks the effect for a unit: the unit's own effect when it has one and a non-zero level,
     * otherwise the default that belongs to the selected item's cosmetic.
     */
    public final ShopItem effectFor(Unit unit) {
        int ordinal = selectedItem.cosmetic.ordinal();
        // Only ordinals 1066, 1067 and 1069 map to a set effect; every other ordinal uses
        // DEFAULT_EFFECT.
        ShopItem fallback = ordinal != 1066
                ? ordinal != 1067
                        ? ordinal != 1069 ? ShopItem.DEFAULT_EFFECT : ShopItem.THIRD_SET_EFFECT
                        : ShopItem.SECOND_SET_EFFECT
                : ShopItem.FIRST_SET_EFFECT;
        // At level zero the equipped effect is ignored even when one is set.
        if (unit.effectLevel != 0.0F) {
            ShopItem own = unit.equippedEffect;
            if (own != ShopItem.NONE) {
                return own;
            }
        }
        return fallback;
    }

    /** Random launch angle in radians for the given emission kind. */
    public final float spawnAngle(Unit unit, int kind, Emitter emitter) {
        int kindIndex = x0_2.g(kind);
        float result = 0.0F;
        Random random = ArenaRenderer.RANDOM;
        float angle;
        switch (kindIndex) {
            case 1:
                // The two π/4 terms cancel, so the range is [0, π/2).
                angle = random.nextFloat() * 3.1415927F / 2.0F - 0.7853982F + 0.7853982F;
                break;
            case 2:
                // Range is [-π/16, π/16); a draw of 0.5 gives 0.
                angle = random.nextFloat() * 3.1415927F / 8.0F - 0.19634955F;
                break;
            case 13:
                angle = random.nextFloat() * 3.1415927F / 2.0F - 0.7853982F;
                break;
            case 29: {
                // Aim against the emitter's rotation, a quarter turn off
                float base = -emitter.rotation - 1.5707964F - 0.3926991F;
                // Adding [0, π/4) to the base centres the cone on -rotation - π/2.
                angle = random.nextFloat() * 3.1415927F / 4.0F + base;
                break;
            }
            case 0:
            case 3:
            case 22:
            case 23:
            case 24:
            case 28:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 44:
            case 45:
                angle = MathUtils.randomSpread(random, 3.1415927F, 2.0F);
                break;
            default:
                // Kinds not listed launch at angle 0.
                angle = 0.0F;
                break;
        }
        // With level_ball the angle is always 0, though a random draw for the kind has already
        // been taken.
        if (selectedItem.cosmetic != Cosmetic.level_ball) {
            result = angle;
        }
        // Tile 15 overrides every kind and the level_ball rule, using the same cone as kind 29,
        // centred on -rotation - π/2 with π/8 either side.
        if (unit.tile == TileState.ALL[15]) {
            float base = -emitter.rotation - 1.5707964F - 0.3926991F;
            return random.nextFloat() * 3.1415927F / 4.0F + base;
        }
        return result;
    }
}
