/*
 * Table of 105 tile types with ids 0 to 104, placed so that VALUES[id].typeId equals id, plus NONE
 * with id -1 outside the table. Each type carries bias, scale and weight values and an int flags
 * field. fromId turns an id into an entry, and canPass uses the game mode, the type and a caller's
 * set to decide whether a tile can be passed.
 */
package app.game;

import java.util.HashSet;

public final class TileType {
    public static final TileType NONE;
    public static final TileType[] VALUES;

    public final byte typeId;
    /**
     * flags alone is not final, and VALUES entries are shared static instances, so a change made
     * through one reference is seen by every user of that type.
     */
    public int flags;
    public final float bias;
    public final float scale;
    public final float weight;

    public TileType(byte typeId, float bias, float scale, float weight, int flags) {
        this.typeId = typeId;
        this.flags = flags;
        this.bias = bias;
        this.scale = scale;
        this.weight = weight;
    }

    /**
     * Defaults flags to -2, unlike the explicit -1 given to NONE and several entries.
     */
    public TileType(byte typeId, float bias, float scale, float weight) {
        this(typeId, bias, scale, weight, -2);
    }

    /**
     * Shortest form: bias 0, scale 1, weight 0.75 and flags -2 through the chained constructors.
     */
    public TileType(byte typeId) {
        this(typeId, 0.0f, 1.0f, 0.75f);
    }

    /**
     * The checks run in order: FFA_CLASSIC refuses every type, even NONE or id 85; otherwise id 85
     * and NONE always pass, and any other type passes only if the set contains it.
     */
    public static boolean canPass(TileType type, HashSet set, GameMode mode) {
        if (mode == GameMode.FFA_CLASSIC) return false;
        // type is dereferenced here, so a null type throws NullPointerException unless the mode
        // was FFA_CLASSIC.
        if (type.typeId == 85 || type == NONE) return true;
        // TileType does not override equals or hashCode, so contains matches by identity and the
        // set must hold the same instances as VALUES; for example VALUES[3] with an empty set
        // under FFA returns false.
        return set.contains(type);
    }

    static {
        // NONE uses scale 0, weight 1 and flags -1 rather than the single-argument defaults.
        NONE = new TileType((byte) -1, 0.0f, 0.0f, 1.0f, -1);
        // Entries must stay in id order, since fromId returns VALUES[id] by position; entries that
        // list no values get the defaults above.
        VALUES = new TileType[]{
                new TileType((byte) 0),
                new TileType((byte) 1),
                new TileType((byte) 2),
                new TileType((byte) 3),
                new TileType((byte) 4),
                new TileType((byte) 5),
                new TileType((byte) 6),
                new TileType((byte) 7),
                new TileType((byte) 8),
                new TileType((byte) 9),
                new TileType((byte) 10),
                new TileType((byte) 11),
                new TileType((byte) 12),
                new TileType((byte) 13),
                new TileType((byte) 14),
                new TileType((byte) 15),
                new TileType((byte) 16),
                new TileType((byte) 17),
                new TileType((byte) 18),
                new TileType((byte) 19),
                new TileType((byte) 20),
                new TileType((byte) 21),
                new TileType((byte) 22),
                new TileType((byte) 23),
                new TileType((byte) 24),
                new TileType((byte) 25),
                new TileType((byte) 26),
                new TileType((byte) 27),
                new TileType((byte) 28),
                new TileType((byte) 29),
                new TileType((byte) 30),
                new TileType((byte) 31),
                new TileType((byte) 32),
                new TileType((byte) 33),
                new TileType((byte) 34),
                new TileType((byte) 35),
                new TileType((byte) 36),
                new TileType((byte) 37),
                new TileType((byte) 38),
                new TileType((byte) 39),
                new TileType((byte) 40),
                new TileType((byte) 41),
                new TileType((byte) 42),
                new TileType((byte) 43),
                new TileType((byte) 44),
                new TileType((byte) 45),
                new TileType((byte) 46),
                new TileType((byte) 47),
                new TileType((byte) 48),
                new TileType((byte) 49),
                new TileType((byte) 50),
                new TileType((byte) 51, 0.0f, 0.6f, 0.75f),
                new TileType((byte) 52),
                new TileType((byte) 53, 0.0f, 0.5f, 1.125f),
                new TileType((byte) 54, 0.0f, 0.4f, 0.90000004f),
                new TileType((byte) 55),
                new TileType((byte) 56),
                new TileType((byte) 57),
                new TileType((byte) 58),
                new TileType((byte) 59),
                new TileType((byte) 60),
                new TileType((byte) 61),
                new TileType((byte) 62),
                new TileType((byte) 63),
                new TileType((byte) 64),
                new TileType((byte) 65),
                new TileType((byte) 66, 0.0f, -0.05f, 0.9f, -1),
                new TileType((byte) 67, 0.0f, -0.05f, 0.9f, -1),
                new TileType((byte) 68, 0.0f, -0.1f, 1.5f, -1),
                new TileType((byte) 69, -0.1f, 0.1f, 1.5f),
                new TileType((byte) 70, 0.0f, 0.0f, 1.0f, -1),
                new TileType((byte) 71, 0.0f, 0.0f, 1.0f),
                new TileType((byte) 72, 0.0f, -0.1f, 1.2f, -1),
                new TileType((byte) 73, 0.0f, 0.0f, 1.0f, -1),
                new TileType((byte) 74, 0.0f, 1.25f, 1.1f, -1),
                new TileType((byte) 75, 0.0f, 0.0f, 1.6f, -1),
                new TileType((byte) 76, 0.0f, 0.0f, 1.1f, -1),
                new TileType((byte) 77, 0.0f, 0.5f, 2.0f, -1),
                new TileType((byte) 78, 0.0f, 0.0f, 1.0f),
                new TileType((byte) 79, 0.0f, 0.5f, 1.0f),
                new TileType((byte) 80, 0.0f, 0.85f, 1.1f),
                new TileType((byte) 81, 0.0f, 0.0f, 1.0f),
                new TileType((byte) 82, 0.0f, 0.25f, 1.25f),
                new TileType((byte) 83, 0.0f, 0.4f, 1.25f),
                new TileType((byte) 84, 0.0f, 1.2f, 0.65f),
                new TileType((byte) 85, 0.0f, -0.25f, 0.8f, -1),
                new TileType((byte) 86, 0.0f, 0.6f, 0.8f),
                new TileType((byte) 87, 0.0f, 1.25f, 0.5f),
                new TileType((byte) 88, 0.0f, 1.25f, 0.75f),
                new TileType((byte) 89, 0.0f, 0.0f, 1.0f),
                new TileType((byte) 90, 0.0f, -0.1f, 1.25f),
                new TileType((byte) 91, 0.04f, 0.32f, 1.48f),
                new TileType((byte) 92, 0.0f, 1.0f, 0.75f),
                new TileType((byte) 93, 0.0f, 0.85f, 0.75f),
                new TileType((byte) 94, 0.0f, 0.95f, 0.75f),
                new TileType((byte) 95, 0.0f, 1.0f, 0.75f),
                new TileType((byte) 96, 0.0f, 1.0f, 0.85f),
                new TileType((byte) 97, 0.15f, 1.2f, 1.0f),
                new TileType((byte) 98, 0.0f, 1.5f, 1.0f),
                new TileType((byte) 99, 0.0f, 0.0f, 1.0f),
                new TileType((byte) 100, 0.0f, 0.0f, 1.0f),
                new TileType((byte) 101, 0.0f, 0.0f, 1.0f),
                new TileType((byte) 102, 0.0f, 1.0f, 1.0f),
                new TileType((byte) 103, 0.0f, 0.0f, 1.0f, -1),
                new TileType((byte) 104, 0.0f, 1.0f, 0.5f, -1)
        };
    }

    public static TileType fromId(int id) {
        // Ids outside 0 to 104 give NONE, for example fromId(105) or fromId(-1); the latter
        // matches NONE's own typeId of -1.
        if (id < 0 || id >= 105) return NONE;
        return VALUES[id];
    }
}
