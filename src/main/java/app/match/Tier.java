package app.match;

/**
 * Tier does not override equals, so tiers compare by identity. Use the shared constants rather
 * than new instances.
 */
public final class Tier {

    public final byte code;

    public Tier(byte code) {
        this.code = code;
    }

    public static final Tier NONE = new Tier((byte) 0);
    public static final Tier BRONZE = new Tier((byte) 2);
    public static final Tier SILVER = new Tier((byte) 3);
    public static final Tier GOLD = new Tier((byte) 4);
    public static final Tier PLATINUM = new Tier((byte) 5);

    // The tier with code 1 has no constant of its own and is only reachable through VALUES.
    public static final Tier[] VALUES = new Tier[]{NONE, new Tier((byte) 1), BRONZE, SILVER, GOLD, PLATINUM};
}
