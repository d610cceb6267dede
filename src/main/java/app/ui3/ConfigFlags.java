/*
 * Holds a pair of boolean flags and an optional name, plus a static table from game modes to their
 * flags. The table is filled once during class initialization through AngleInterpolator.putFlags.
 * Each call gets two booleans, the map and a mode. A lookup for a mode absent from the map returns
 * null from HashMap.get.
 */
package app.ui3;

import app.game.GameMode;

import math.AngleInterpolator;

import java.util.HashMap;

public final class ConfigFlags {
    public final boolean enabled;
    public final boolean persistent;
    /**
     * Starts null and, unlike the two flags, can be changed after construction.
     */
    public String name = null;

    /**
     * Parameter names differ from the fields: active sets enabled and persist sets persistent.
     */
    public ConfigFlags(final boolean active, final boolean persist) {
        this.enabled = active;
        this.persistent = persist;
    }

    /**
     * Plain HashMap, so any writes after initialization from several threads need outside locking.
     */
    public static final HashMap<GameMode, ConfigFlags> flagMap = new HashMap<>();
    static {
        // First argument is true for the FFA variants, CRAZY_SPLIT, SURVIVAL, TEAMS, PAINT,
        // SOCCER, ZA, both campaigns and MODE_X6, X8, X9, X10 and X15, and false for every other
        // mode.
        AngleInterpolator.putFlags(true, false, flagMap, GameMode.FFA_CLASSIC);
        AngleInterpolator.putFlags(true, false, flagMap, GameMode.FFA_ULTRA);
        AngleInterpolator.putFlags(true, false, flagMap, GameMode.FFA);
        AngleInterpolator.putFlags(true, false, flagMap, GameMode.CRAZY_SPLIT);
        AngleInterpolator.putFlags(true, false, flagMap, GameMode.SURVIVAL);
        AngleInterpolator.putFlags(true, false, flagMap, GameMode.FFA_TIME);
        // MEGA_SPLIT and SPLIT_16X break the run of true first arguments.
        AngleInterpolator.putFlags(false, false, flagMap, GameMode.MEGA_SPLIT);
        AngleInterpolator.putFlags(false, false, flagMap, GameMode.SPLIT_16X);
        // RPG is the only call here whose second argument is true.
        AngleInterpolator.putFlags(false, true, flagMap, GameMode.RPG);
        AngleInterpolator.putFlags(true, false, flagMap, GameMode.TEAMS);
        AngleInterpolator.putFlags(true, false, flagMap, GameMode.PAINT);
        AngleInterpolator.putFlags(true, false, flagMap, GameMode.SOCCER);
        AngleInterpolator.putFlags(true, false, flagMap, GameMode.ZA);
        // CTF through DOMINATION all pass false for both arguments.
        AngleInterpolator.putFlags(false, false, flagMap, GameMode.CTF);
        AngleInterpolator.putFlags(false, false, flagMap, GameMode.TEAMS_TIME);
        AngleInterpolator.putFlags(false, false, flagMap, GameMode.TEAM_DEATHMATCH);
        AngleInterpolator.putFlags(false, false, flagMap, GameMode.ROYALEDUO);
        AngleInterpolator.putFlags(false, false, flagMap, GameMode.DOMINATION);
        AngleInterpolator.putFlags(true, false, flagMap, GameMode.MODE_X9);
        AngleInterpolator.putFlags(true, false, flagMap, GameMode.CAMPAIGN);
        AngleInterpolator.putFlags(true, false, flagMap, GameMode.CAMPAIGN_2);
        AngleInterpolator.putFlags(true, false, flagMap, GameMode.MODE_X8);
        AngleInterpolator.putFlags(true, false, flagMap, GameMode.MODE_X6);
        AngleInterpolator.putFlags(true, false, flagMap, GameMode.MODE_X15);
        AngleInterpolator.putFlags(true, false, flagMap, GameMode.MODE_X10);
        // Every call from MODE_X21 to the end passes false, false.
        AngleInterpolator.putFlags(false, false, flagMap, GameMode.MODE_X21);
        AngleInterpolator.putFlags(false, false, flagMap, GameMode.MODE_X20);
        AngleInterpolator.putFlags(false, false, flagMap, GameMode.MODE_X22);
        AngleInterpolator.putFlags(false, false, flagMap, GameMode.MODE_X);
        AngleInterpolator.putFlags(false, false, flagMap, GameMode.MODE_X2);
        AngleInterpolator.putFlags(false, false, flagMap, GameMode.MODE_X3);
        AngleInterpolator.putFlags(false, false, flagMap, GameMode.MODE_X4);
        AngleInterpolator.putFlags(false, false, flagMap, GameMode.MODE_X5);
        AngleInterpolator.putFlags(false, false, flagMap, GameMode.MODE_X7);
        AngleInterpolator.putFlags(false, false, flagMap, GameMode.MODE_X11);
        AngleInterpolator.putFlags(false, false, flagMap, GameMode.MODE_X12);
        AngleInterpolator.putFlags(false, false, flagMap, GameMode.MODE_X13);
        AngleInterpolator.putFlags(false, false, flagMap, GameMode.MODE_X14);
        AngleInterpolator.putFlags(false, false, flagMap, GameMode.MODE_X16);
        AngleInterpolator.putFlags(false, false, flagMap, GameMode.MODE_X17);
        AngleInterpolator.putFlags(false, false, flagMap, GameMode.MODE_X18);
        AngleInterpolator.putFlags(false, false, flagMap, GameMode.MODE_X19);
    }
}
