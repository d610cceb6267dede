/*
 * Small value type for a rarity code. It provides four shared instances with codes 0 to 3, and
 * VALUES lists them in code order, so VALUES[code] returns the shared instance for that code. The
 * constructor is public, and equals is not overridden, so a newly built Rarity is a different
 * object from the shared one with the same code.
 */
package app.game;

public final class Rarity {

    public static final Rarity LOW = new Rarity((byte) 0);
    public static final Rarity MEDIUM = new Rarity((byte) 1);
    public static final Rarity HIGH = new Rarity((byte) 2);
    public static final Rarity MAX = new Rarity((byte) 3);
    public static final Rarity[] VALUES = new Rarity[]{
            LOW, MEDIUM, HIGH, MAX
    };
    public final byte code;

    public Rarity(byte v) {
        this.code = v;
    }
}
