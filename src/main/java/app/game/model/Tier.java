/*
 * Holds fixed Tier constants, each wrapping only a byte level, in two tables: TIERS with levels 0
 * to 6 and RANKS with levels 0 to 5, each ordered so an entry's index equals its level.
 */
package app.game.model;

public final class Tier
{
    public static final Tier MINI, LOW, MID, HIGH, ELITE, ULTRA;
    public static final Tier[] TIERS;
    public static final Tier RANK_0, RANK_1, RANK_2, RANK_4, RANK_5;
    public static final Tier[] RANKS;
    
    static {
        MINI = new Tier((byte)0);
        LOW = new Tier((byte)1);
        MID = new Tier((byte)2);
        HIGH = new Tier((byte)3);
        ELITE = new Tier((byte)5);
        ULTRA = new Tier((byte)6);
        TIERS = new Tier[] { Tier.MINI, Tier.LOW, Tier.MID, Tier.HIGH, new Tier((byte)4), Tier.ELITE, Tier.ULTRA };
        // These are separate objects from the TIERS constants of equal level, and Tier keeps
        // Object identity equality, so compare level rather than references.
        RANK_0 = new Tier((byte)0);
        RANK_1 = new Tier((byte)1);
        RANK_2 = new Tier((byte)2);
        RANK_4 = new Tier((byte)4);
        RANK_5 = new Tier((byte)5);
        RANKS = new Tier[] { Tier.RANK_0, Tier.RANK_1, Tier.RANK_2, new Tier((byte)3), Tier.RANK_4, Tier.RANK_5 };
    }
    
    public final byte level;
    
    public Tier(byte level) {
        this.level = level;
    }
}
