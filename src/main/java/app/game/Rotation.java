/*
 * Four Rotation values, NORTH, EAST, SOUTH and WEST, with values 0 to 3, kept in VALUES in that
 * order.
 */
package app.game;

public final class Rotation {
    public static final Rotation NORTH;
    public static final Rotation EAST;
    public static final Rotation SOUTH;
    public static final Rotation WEST;
    public static final Rotation[] VALUES;

    public final byte value;

    public Rotation(byte value) {
        this.value = value;
    }

    public static Rotation fromIndex(int index) {
        // Indexes outside 0 to 3 fall back to NORTH instead of wrapping, so fromIndex(4) and
        // fromIndex(-1) both return NORTH.
        if (index < 0 || index >= 4) return NORTH;
        return VALUES[index];
    }

    static {
        NORTH = new Rotation((byte) 0);
        EAST = new Rotation((byte) 1);
        SOUTH = new Rotation((byte) 2);
        WEST = new Rotation((byte) 3);
        VALUES = new Rotation[]{
                NORTH,
                EAST,
                SOUTH,
                WEST
        };
    }

    public final byte getValue() {
        return value;
    }

    @Override
    public final String toString() {
        throw new RuntimeException("not implemented");
    }
}
