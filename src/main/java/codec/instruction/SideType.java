/*
 * Three shared instances carry codes 0, 1 and 2, and VALUES lists them so that VALUES[i].code
 * equals i.
 */
package codec.instruction;

public final class SideType {

    public static final SideType ZERO = new SideType((byte) 0);
    public static final SideType ONE = new SideType((byte) 1);
    public static final SideType TWO = new SideType((byte) 2);
    public static final SideType[] VALUES = new SideType[]{ZERO, ONE, TWO};

    public final byte code;

    public SideType(byte code) {
        this.code = code;
    }
}
