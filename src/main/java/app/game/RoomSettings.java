/*
 * Builds a room's fixed settings from requested values, reshaped by the game mode. It picks the
 * map size and type, caps the cell limit, and cuts the requested feature switches down to those
 * the mode allows. GameLoop supplies the size cap and the clamped timeout.
 */
package app.game;

import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class RoomSettings {
    public final byte mapType, teamCount;

    public int maxPlayers;

    public String serverName;

    public byte[] serverKey;

    public final boolean allowSpectate;

    public final boolean[] enabledFeatures;

    public final int maxSize;

    public final int maxCells;
    public final Set featureSet;

    public short timeout;

    public Difficulty botCount;

    public boolean dirty;

    public final GameMode gameMode;

    public RoomSettings(final int initialMapSize, final int maxPlayers, int maxCells, final byte mapType, final boolean allowSpectate,
                 final boolean[] enabledFeatures, final GameMode mode, final byte teamCount, final String serverName, final byte[] serverKey, final short interval, final Difficulty difficulty, final boolean isDemo) {
        new AtomicInteger(0);
        new AtomicInteger(0);
        new AtomicInteger(0);
        new AtomicInteger(0);
        this.featureSet = Collections.newSetFromMap(new ConcurrentHashMap());
        int finalMapSize = initialMapSize;
        byte finalMapType = mapType;
        // Ids 21 and 40 (CAMPAIGN, CAMPAIGN_2) force size 15 and map type 1. Id 36 (BATTLE_ROYALE)
        // takes GameLoop.stepFor's value whatever was asked and sets maxCells to 0. Every other
        // mode only caps the requested size at stepFor.
        switch (mode.getId()) {
            case 21:
                finalMapSize = 15;
                finalMapType = 1;
                break;

            case 36:
                finalMapSize = GameLoop.stepFor(mapType, mode);
                maxCells = 0;
                break;

            case 40:
                finalMapSize = 15;
                finalMapType = 1;
                break;

            default:
                if (finalMapSize > GameLoop.stepFor(finalMapType, mode)) {
                    finalMapSize = GameLoop.stepFor(finalMapType, mode);
                }
                break;
        }

        // Applied after the cap, so MODE_X15 can end with twice stepFor's value.
        if (mode == GameMode.MODE_X15) {
            finalMapSize *= 2;
        }

        // Keeps maxCells at or below the final map size.
        if (maxCells > finalMapSize) {
            maxCells = finalMapSize;
        }

        // Features this mode allows at all
        final boolean[] defaultFeatures = new boolean[23];
        // FFA_CLASSIC allows only slots 0 to 3, and slots 16 and 17 are turned off for every mode.
        if (mode == GameMode.FFA_CLASSIC) {
            defaultFeatures[0] = true;
            defaultFeatures[1] = true;
            defaultFeatures[2] = true;
            defaultFeatures[3] = true;
        } else {
            Arrays.fill(defaultFeatures, true);
        }
        defaultFeatures[16] = false;
        defaultFeatures[17] = false;

        if (mode == GameMode.FFA_ULTRA || mode == GameMode.MODE_X12 || mode == GameMode.MODE_X22) {
            defaultFeatures[6] = false;
        }

        if (mode == GameMode.MODE_X8) {
            defaultFeatures[12] = false;
        }
        if (mode == GameMode.RPG) {
            defaultFeatures[15] = false;
            defaultFeatures[12] = false;
            defaultFeatures[11] = false;
        }
        // A given array is used as it is, not copied, so when it has 23 or more slots the masking
        // below writes into the caller's array. Without an array, X9 starts with slots 0 and 4 to
        // 7, and any other mode starts with all slots except 8, 10 and 20.
        boolean[] features = enabledFeatures != null ? enabledFeatures : new boolean[23];

        if (enabledFeatures == null) {
            if (mode == GameMode.MODE_X9) {
                features[5] = true;
                features[0] = true;
                features[4] = true;
                features[6] = true;
                features[7] = true;
            } else {
                Arrays.fill(features, true);
                features[10] = false;
                features[8] = false;
                features[20] = false;
            }
        }
        // A shorter array is copied over 23 true slots, so the slots it lacks count as requested.
        // A longer array keeps its extra slots, which the loop counts but never masks.
        if (features.length < 23) {
            final boolean[] expanded = new boolean[23];
            Arrays.fill(expanded, true);
            System.arraycopy(features, 0, expanded, 0, features.length);
            features = expanded;
        }

        int index;
        int enabledCount = 0;
        for (index = 0; index < features.length; ++index) {
            if (index < defaultFeatures.length && !defaultFeatures[index]) {
                features[index] = false;
            }

            if (!features[index]) {
                continue;
            }

            ++enabledCount;
        }

        // If masking leaves no slot on, the mode's defaults are used. For example, FFA_CLASSIC
        // asked for slot 5 only ends with nothing on and falls back to slots 0 to 3.
        if (enabledCount == 0) {
            System.arraycopy(defaultFeatures, 0, features, 0, defaultFeatures.length);
        }

        this.maxPlayers = maxPlayers;
        this.serverName = serverName;
        this.serverKey = serverKey;
        this.maxCells = maxCells;
        this.mapType = finalMapType;
        this.allowSpectate = allowSpectate;
        this.enabledFeatures = features;
        this.dirty = false;
        this.gameMode = mode;
        this.teamCount = teamCount;
        this.maxSize = finalMapSize;
        this.timeout = GameLoop.clampInterval(mode, interval, isDemo);
        this.botCount = difficulty;
    }

}
