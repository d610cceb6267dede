/*
 * Defines the opcodes as instances of a small class that holds one byte code, with named constants
 * for codes 0 to 55 except 15, 16 and 28. VALUES lists every code from 0 to 55 in order, so
 * VALUES[n].code equals n, and a code byte can be looked up as an array index. Opcode does not
 * override equals, so two instances with the same code are distinct objects, and identity of these
 * shared instances is what distinguishes them.
 */
package codec.instruction;

public final class Opcode {

    /**
     * Objects built here outside this class are not in VALUES and are distinct from the constants
     * even when their codes match.
     */
    public Opcode(byte code) {
        this.code = code;
    }

    /**
     * Stored as a byte, so a code above 127 would read back negative; every code defined here lies
     * in 0 to 55.
     */
    public final byte code;

    /**
     * Each constant's code equals its numeric suffix.
     */
    public static final Opcode OPCODE_0 = new Opcode((byte) 0);

    public static final Opcode OPCODE_1 = new Opcode((byte) 1);

    public static final Opcode OPCODE_2 = new Opcode((byte) 2);

    public static final Opcode OPCODE_3 = new Opcode((byte) 3);

    public static final Opcode OPCODE_4 = new Opcode((byte) 4);

    public static final Opcode OPCODE_5 = new Opcode((byte) 5);

    public static final Opcode OPCODE_6 = new Opcode((byte) 6);

    public static final Opcode OPCODE_7 = new Opcode((byte) 7);

    public static final Opcode OPCODE_8 = new Opcode((byte) 8);

    public static final Opcode OPCODE_9 = new Opcode((byte) 9);

    public static final Opcode OPCODE_10 = new Opcode((byte) 10);

    public static final Opcode OPCODE_11 = new Opcode((byte) 11);

    public static final Opcode OPCODE_12 = new Opcode((byte) 12);

    public static final Opcode OPCODE_13 = new Opcode((byte) 13);

    public static final Opcode OPCODE_14 = new Opcode((byte) 14);

    public static final Opcode OPCODE_17 = new Opcode((byte) 17);

    public static final Opcode OPCODE_18 = new Opcode((byte) 18);

    public static final Opcode OPCODE_19 = new Opcode((byte) 19);

    public static final Opcode OPCODE_20 = new Opcode((byte) 20);

    public static final Opcode OPCODE_21 = new Opcode((byte) 21);

    public static final Opcode OPCODE_22 = new Opcode((byte) 22);

    public static final Opcode OPCODE_23 = new Opcode((byte) 23);

    public static final Opcode OPCODE_24 = new Opcode((byte) 24);

    public static final Opcode OPCODE_25 = new Opcode((byte) 25);

    public static final Opcode OPCODE_26 = new Opcode((byte) 26);

    public static final Opcode OPCODE_27 = new Opcode((byte) 27);

    public static final Opcode OPCODE_29 = new Opcode((byte) 29);

    public static final Opcode OPCODE_30 = new Opcode((byte) 30);

    public static final Opcode OPCODE_31 = new Opcode((byte) 31);

    public static final Opcode OPCODE_32 = new Opcode((byte) 32);

    public static final Opcode OPCODE_33 = new Opcode((byte) 33);

    public static final Opcode OPCODE_34 = new Opcode((byte) 34);

    public static final Opcode OPCODE_35 = new Opcode((byte) 35);

    public static final Opcode OPCODE_36 = new Opcode((byte) 36);

    public static final Opcode OPCODE_37 = new Opcode((byte) 37);

    public static final Opcode OPCODE_38 = new Opcode((byte) 38);

    public static final Opcode OPCODE_39 = new Opcode((byte) 39);

    public static final Opcode OPCODE_40 = new Opcode((byte) 40);

    public static final Opcode OPCODE_41 = new Opcode((byte) 41);

    public static final Opcode OPCODE_42 = new Opcode((byte) 42);

    public static final Opcode OPCODE_43 = new Opcode((byte) 43);

    public static final Opcode OPCODE_44 = new Opcode((byte) 44);

    public static final Opcode OPCODE_45 = new Opcode((byte) 45);

    public static final Opcode OPCODE_46 = new Opcode((byte) 46);

    public static final Opcode OPCODE_47 = new Opcode((byte) 47);

    public static final Opcode OPCODE_48 = new Opcode((byte) 48);

    public static final Opcode OPCODE_49 = new Opcode((byte) 49);

    public static final Opcode OPCODE_50 = new Opcode((byte) 50);

    public static final Opcode OPCODE_51 = new Opcode((byte) 51);

    public static final Opcode OPCODE_52 = new Opcode((byte) 52);

    public static final Opcode OPCODE_53 = new Opcode((byte) 53);

    public static final Opcode OPCODE_54 = new Opcode((byte) 54);

    public static final Opcode OPCODE_55 = new Opcode((byte) 55);

    /**
     * Assigned once in the static block below; the reference is final, but the array's slots are
     * not.
     */
    public static final Opcode[] VALUES;

    static {
        // 15, 16 and 28 have no named constant but still take their place in the table
        Opcode opcode15 = new Opcode((byte) 15);
        Opcode opcode16 = new Opcode((byte) 16);
        Opcode opcode28 = new Opcode((byte) 28);
        // The constants are declared above this block, so they are already initialized when the
        // array is built; moving the block above them would fill VALUES with nulls. Order matters:
        // the list holds 56 entries, with opcode15, opcode16 and opcode28 at their own indices, so
        // VALUES[29] is OPCODE_29; dropping an unnamed entry would shift every later index down by
        // one.
        VALUES = new Opcode[]{OPCODE_0, OPCODE_1, OPCODE_2, OPCODE_3, OPCODE_4, OPCODE_5, OPCODE_6, OPCODE_7,
                OPCODE_8, OPCODE_9, OPCODE_10, OPCODE_11, OPCODE_12, OPCODE_13, OPCODE_14, opcode15, opcode16,
                OPCODE_17, OPCODE_18, OPCODE_19, OPCODE_20, OPCODE_21, OPCODE_22, OPCODE_23, OPCODE_24, OPCODE_25,
                OPCODE_26, OPCODE_27, opcode28, OPCODE_29, OPCODE_30, OPCODE_31, OPCODE_32, OPCODE_33, OPCODE_34,
                OPCODE_35, OPCODE_36, OPCODE_37, OPCODE_38, OPCODE_39, OPCODE_40, OPCODE_41, OPCODE_42, OPCODE_43,
                OPCODE_44, OPCODE_45, OPCODE_46, OPCODE_47, OPCODE_48, OPCODE_49, OPCODE_50, OPCODE_51, OPCODE_52,
                OPCODE_53, OPCODE_54, OPCODE_55};
    }
}
