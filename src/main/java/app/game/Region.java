/*
 * Thirteen Region values with codes 0 to 12, kept in VALUES in code order, plus INVALID with code
 * -1 outside the array. Labels equal the constant names except at code 11, labelled DEBUG, which
 * has no named constant and is reachable only as VALUES[11].
 */
package app.game;

public final class Region {
    public static final Region US_EAST;
    public static final Region US_WEST;
    public static final Region EU;
    public static final Region EAST_ASIA;
    public static final Region SOUTH_ASIA;
    public static final Region SOUTH_AMERICA;
    public static final Region AUSTRALIA;
    public static final Region JAPAN;
    public static final Region MIDDLE_EAST;
    public static final Region SOUTH_AFRICA;
    public static final Region INDIA;
    public static final Region DEBUG_GLOBAL;
    public static final Region INVALID;
    public static final Region[] VALUES;

    public final int code;
    public final String label;

    static {
        US_EAST = new Region(0, "US_EAST");
        US_WEST = new Region(1, "US_WEST");
        EU = new Region(2, "EU");
        EAST_ASIA = new Region(3, "EAST_ASIA");
        SOUTH_ASIA = new Region(4, "SOUTH_ASIA");
        SOUTH_AMERICA = new Region(5, "SOUTH_AMERICA");
        AUSTRALIA = new Region(6, "AUSTRALIA");
        JAPAN = new Region(7, "JAPAN");
        MIDDLE_EAST = new Region(8, "MIDDLE_EAST");
        SOUTH_AFRICA = new Region(9, "SOUTH_AFRICA");
        INDIA = new Region(10, "INDIA");
        Region debug = new Region(11, "DEBUG");
        DEBUG_GLOBAL = new Region(12, "DEBUG_GLOBAL");
        INVALID = new Region(-1, "INVALID");
        // VALUES[code] gives the region only for codes 0 to 12; INVALID cannot be looked up this
        // way.
        VALUES = new Region[]{
                US_EAST,
                US_WEST,
                EU,
                EAST_ASIA,
                SOUTH_ASIA,
                SOUTH_AMERICA,
                AUSTRALIA,
                JAPAN,
                MIDDLE_EAST,
                SOUTH_AFRICA,
                INDIA,
                debug,
                DEBUG_GLOBAL
        };
    }

    /**
     * The constructor is public and equals is not overridden, so a Region built elsewhere is a
     * different object from the table entry with the same code.
     */
    public Region(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public final String toString() {
        return label;
    }
}
