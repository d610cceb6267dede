/*
 * Five slot constants, each wrapping a byte code. Compare them by identity, since there is no
 * equals override.
 */
package app.network2;

public final class SlotType {
    public static final SlotType FIRST = new SlotType((byte) 0);
    public static final SlotType SECOND = new SlotType((byte) 1);
    public static final SlotType THIRD = new SlotType((byte) 2);
    public static final SlotType FOURTH = new SlotType((byte) 3);
    /**
     * Each entry's index equals its code. The fifth slot, code 4, has no named constant and is
     * reachable only here.
     */
    public static final SlotType[] VALUES = {FIRST, SECOND, THIRD, FOURTH, new SlotType((byte)4)};
    public final byte code;

    public SlotType(byte code) {
        this.code = code;
    }
}
