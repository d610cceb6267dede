/*
 * Table of 31 Kind values with codes 0 to 30, where VALUES[code] is the instance for that code;
 * eight codes also have named constants, and the rest are reached only through VALUES or fromCode.
 * Equality and hashing use only the code, so a Kind made with the public constructor equals the
 * table entry with the same code.
 */
package app.game;

import app.ui.UiUtils;

public final class Kind {
    public static final Kind NONE;
    public static final Kind TWO;
    public static final Kind TEN;
    public static final Kind TWENTY;
    public static final Kind TWENTY_ONE;
    public static final Kind TWENTY_TWO;
    public static final Kind TWENTY_SIX;
    public static final Kind TWENTY_SEVEN;
    public static final Kind[] VALUES;

    public final byte code;

    public Kind(byte code) {
        this.code = code;
    }

    /**
     * Codes outside 0 to 30, including negative bytes, give NONE instead of throwing; for example
     * fromCode((byte) 30) returns VALUES[30], while fromCode((byte) 31) returns NONE.
     */
    public static Kind fromCode(byte code) {
        if (code >= 0 && code < 31) {
            return VALUES[code];
        }
        return NONE;
    }

    @Override
    public final boolean equals(Object other) {
        boolean result;
        // The labeled block exits with true only through the break taken when both codes match;
        // every other path falls through to false.
        check:
        {
            if (other instanceof Kind) {
                Kind kind = (Kind) other;
                byte ownCode = this.code;
                byte otherCode = kind.code;
                if (ownCode == otherCode) {
                    result = true;
                    break check;
                }
            }

            result = false;
        }

        return result;
    }

    @Override
    public final int hashCode() {
        // The byte widens to int, so hashes lie in -128 to 127, and equal codes always give equal
        // hashes, as equals requires.
        return this.code;
    }

    @Override
    public final String toString() {
        String fieldList = "a";
        Object[] values = new Object[]{Byte.valueOf(this.code)};
        String[] names;
        if (fieldList.length() == 0) {
            names = new String[0];
        } else {
            names = fieldList.split(";");
        }

        Class type = Kind.class;
        StringBuilder builder = new StringBuilder();
        UiUtils.appendSimpleName(type, builder, "[");
        int i = 0;

        // The list yields a single name, so one name=value pair is written and no separator is
        // added.
        for (int count = names.length; i < count; ++i) {
            Object value = values[i];
            builder.append(names[i]).append("=").append(value);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }

        return builder.append("]").toString();
    }

    static {
        // The named constants are created before VALUES so that the array holds those same
        // instances; entry order must equal code order because fromCode indexes by code.
        NONE = new Kind((byte) 0);
        Kind kind1 = new Kind((byte) 1);
        TWO = new Kind((byte) 2);
        Kind kind3 = new Kind((byte) 3);
        Kind kind4 = new Kind((byte) 4);
        Kind kind5 = new Kind((byte) 5);
        Kind kind6 = new Kind((byte) 6);
        Kind kind7 = new Kind((byte) 7);
        Kind kind8 = new Kind((byte) 8);
        Kind kind9 = new Kind((byte) 9);
        TEN = new Kind((byte) 10);
        Kind kind11 = new Kind((byte) 11);
        Kind kind12 = new Kind((byte) 12);
        Kind kind13 = new Kind((byte) 13);
        Kind kind14 = new Kind((byte) 14);
        Kind kind15 = new Kind((byte) 15);
        Kind kind16 = new Kind((byte) 16);
        Kind kind17 = new Kind((byte) 17);
        Kind kind18 = new Kind((byte) 18);
        Kind kind19 = new Kind((byte) 19);
        TWENTY = new Kind((byte) 20);
        TWENTY_ONE = new Kind((byte) 21);
        TWENTY_TWO = new Kind((byte) 22);
        Kind kind23 = new Kind((byte) 23);
        Kind kind24 = new Kind((byte) 24);
        Kind kind25 = new Kind((byte) 25);
        TWENTY_SIX = new Kind((byte) 26);
        TWENTY_SEVEN = new Kind((byte) 27);
        VALUES = new Kind[]{
                NONE,
                kind1,
                TWO,
                kind3,
                kind4,
                kind5,
                kind6,
                kind7,
                kind8,
                kind9,
                TEN,
                kind11,
                kind12,
                kind13,
                kind14,
                kind15,
                kind16,
                kind17,
                kind18,
                kind19,
                TWENTY,
                TWENTY_ONE,
                TWENTY_TWO,
                kind23,
                kind24,
                kind25,
                TWENTY_SIX,
                TWENTY_SEVEN,
                new Kind((byte) 28),
                new Kind((byte) 29),
                new Kind((byte) 30)
        };
    }
}
