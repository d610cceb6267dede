/*
 * Seven Rank values with codes 0 to 6 and labels equal to their constant names, kept in VALUES by
 * code. The switch tables order the ranks by level, from INVALID at 0 through INITIATE, MEMBER,
 * ELDER, ADMIN and DIAMOND up to LEADER at 6. next steps one level down and getOpposite one level
 * up.
 */
package app.game;

public final class Rank {
    public static final Rank INVALID;
    public static final Rank MEMBER;
    public static final Rank ADMIN;
    public static final Rank LEADER;
    public static final Rank ELDER;
    public static final Rank DIAMOND;
    public static final Rank INITIATE;
    public static final Rank[] VALUES;

    public final byte code;
    public final String label;

    public Rank(byte code, String label) {
        this.code = code;
        this.label = label;
    }

    public static Rank fromCode(byte code) {
        // Out-of-range codes give INITIATE, not INVALID; for example fromCode((byte) 7) returns
        // INITIATE.
        if (code >= 0 && code < 7) return VALUES[code];
        return INITIATE;
    }

    static {
        INVALID = new Rank((byte) 0, "INVALID");
        MEMBER = new Rank((byte) 1, "MEMBER");
        ADMIN = new Rank((byte) 2, "ADMIN");
        LEADER = new Rank((byte) 3, "LEADER");
        ELDER = new Rank((byte) 4, "ELDER");
        DIAMOND = new Rank((byte) 5, "DIAMOND");
        INITIATE = new Rank((byte) 6, "INITIATE");
        VALUES = new Rank[]{
                INVALID,
                MEMBER,
                ADMIN,
                LEADER,
                ELDER,
                DIAMOND,
                INITIATE
        };
    }

    /**
     * Steps one level down: LEADER goes to DIAMOND, DIAMOND to ADMIN, and so on to INITIATE and
     * then INVALID, which maps to itself, so repeated calls reach INVALID within six steps from
     * any rank.
     */
    public final Rank next() {
        byte code = this.code;
        Rank result;
        switch (code) {
            case 1:
                result = INITIATE;
                break;
            case 2:
                result = ELDER;
                break;
            case 3:
                result = DIAMOND;
                break;
            case 4:
                result = MEMBER;
                break;
            case 5:
                result = ADMIN;
                break;
            default:
                result = INVALID;
        }

        return result;
    }

    /**
     * Gives each rank a distinct level from 0 to 6; for example ELDER (code 4) is level 3, so code
     * and level are separate scales.
     */
    public final int getLevel() {
        byte code = this.code;
        byte result;
        switch (code) {
            case 1:
                result = 2;
                break;
            case 2:
                result = 4;
                break;
            case 3:
                result = 6;
                break;
            case 4:
                result = 3;
                break;
            case 5:
                result = 5;
                break;
            case 6:
                result = 1;
                break;
            default:
                result = 0;
        }

        return result;
    }

    /**
     * Steps one level up: INITIATE goes to MEMBER, MEMBER to ELDER, and so on to DIAMOND and then
     * LEADER; LEADER stays LEADER and INVALID stays INVALID. Case 6 comes after default, but
     * default ends with a break, so the case order has no effect.
     */
    public final Rank getOpposite() {
        byte code = this.code;
        Rank result;
        switch (code) {
            case 1:
                result = ELDER;
                break;
            case 2:
                result = DIAMOND;
                break;
            case 3:
            case 5:
                result = LEADER;
                break;
            case 4:
                result = ADMIN;
                break;
            default:
                result = INVALID;
                break;
            case 6:
                result = MEMBER;
        }

        return result;
    }

    public static Rank fromName(String name) {
        Rank result = INVALID;
        // null returns INVALID, while any unlisted name, including "INITIATE" and lower-case
        // spellings, falls to default and gives INITIATE.
        if (name == null) {
            return result;
        }

        switch (name) {
            case "LEADER":
                result = LEADER;
                break;
            case "MEMBER":
                result = MEMBER;
                break;
            case "DIAMOND":
                result = DIAMOND;
                break;
            case "INVALID":
                result = INVALID;
                break;
            case "ADMIN":
                result = ADMIN;
                break;
            case "ELDER":
                result = ELDER;
                break;
            default:
                result = INITIATE;
        }

        return result;
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
