/*
 * Fixed set of type constants, each with a byte id, an amount, a delay and a GameMode handler. The
 * handler is null for NONE, BONUS and the three NO_MODE types. The static block registers all
 * nineteen constants in BY_ID under their ids. equals and hashCode look only at the id, so a
 * separately built RecordType with a matching id is equal to the constant.
 */
package app.game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class RecordType {

    public static final RecordType NONE = new RecordType(0, 0, 0, null);

    public static final RecordType FFA_TIME = new RecordType(1, 1, 90000, GameMode.FFA_TIME);
    public static final RecordType SURVIVAL = new RecordType(4, 1, 100000, GameMode.SURVIVAL);
    public static final RecordType ZA = new RecordType(14, 1, 100000, GameMode.ZA);
    public static final RecordType CTF = new RecordType(3, 1, 60000, GameMode.CTF);
    public static final RecordType DOMINATION = new RecordType(11, 1, 50000, GameMode.DOMINATION);
    public static final RecordType PAINT = new RecordType(15, 1, 50000, GameMode.PAINT);
    public static final RecordType TEAMS_TIME = new RecordType(2, 1, 50000, GameMode.TEAMS_TIME);
    public static final RecordType SOCCER = new RecordType(5, 1, 30000, GameMode.SOCCER);
    public static final RecordType FFA = new RecordType(6, 7500, 70000, GameMode.FFA);
    public static final RecordType FFA_ULTRA = new RecordType(13, 7500, 70000, GameMode.FFA_ULTRA);
    public static final RecordType TEAMS = new RecordType(7, 15000, 50000, GameMode.TEAMS);
    public static final RecordType TEAM_DEATHMATCH = new RecordType(16, 1, 55000, GameMode.TEAM_DEATHMATCH);
    public static final RecordType SPLIT_16X = new RecordType(17, 7500, 70000, GameMode.SPLIT_16X);
    public static final RecordType NO_MODE_LARGE = new RecordType(8, 125, 45000, null);
    public static final RecordType NO_MODE_SMALL = new RecordType(9, 20, 45000, null);
    public static final RecordType NO_MODE_SINGLE = new RecordType(12, 1, 80000, null);
    public static final RecordType CAMPAIGN = new RecordType(18, 5, 200000, GameMode.CAMPAIGN);
    /**
     * The bonus challenge (id 10, the one id the list above skips); the HUD shows it only while
     * BattleEngine.bonusChallengeActive. Its goal and reward are not in the tree: 1 and 0 here.
     */
    public static final RecordType BONUS = new RecordType(10, 1, 0, null);

    /**
     * Keys are boxed Byte ids, so a lookup must pass a Byte. Calling get with an int such as 5
     * boxes to Integer, never matches a Byte key, and returns null.
     */
    public static final HashMap BY_ID = new HashMap<>();

    public final byte id;
    public final int amount;
    public final int delay;
    public final GameMode handler;

    static {
        List types = new ArrayList();

        types.add(NONE);
        types.add(FFA_TIME);
        types.add(SURVIVAL);
        types.add(CTF);
        types.add(DOMINATION);
        types.add(TEAMS_TIME);
        types.add(SOCCER);
        types.add(FFA);
        types.add(TEAMS);
        types.add(NO_MODE_LARGE);
        types.add(NO_MODE_SMALL);
        types.add(NO_MODE_SINGLE);
        types.add(FFA_ULTRA);
        types.add(ZA);
        types.add(PAINT);
        types.add(TEAM_DEATHMATCH);
        types.add(SPLIT_16X);
        types.add(CAMPAIGN);
        types.add(BONUS);

        // Ids 0 through 18 each appear exactly once in the list, so no put replaces another; a
        // duplicate id would overwrite the earlier entry.
        for (Object item : types) {
            RecordType type = (RecordType) item;
            BY_ID.put(type.id, type);
        }
    }

    public RecordType(int id, int amount, int delay, GameMode handler) {
        // Narrowing cast: an id above 127 wraps, so 130 would become -126 and be stored under that
        // key.
        this.id = (byte) id;
        this.amount = amount;
        this.delay = delay;
        this.handler = handler;
    }

    @Override
    public final boolean equals(Object other) {
        // Null and non-RecordType objects are unequal. Otherwise amount, delay and handler are
        // ignored.
        if (!(other instanceof RecordType)) return false;
        else {
            return id == ((RecordType) other).id;
        }
    }

    @Override
    public final int hashCode() {
        return Byte.valueOf(id).hashCode();
    }
}
