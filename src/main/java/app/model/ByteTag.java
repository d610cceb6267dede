/*
 * Fixed pools of byte-valued tags: a small group for values 0 to 4 and a large group for values 0
 * to 9, with each array indexed by its value.
 */
package app.model;

public final class ByteTag {
    public static final ByteTag LARGE0;
    public static final ByteTag LARGE2;
    public static final ByteTag LARGE3;
    public static final ByteTag LARGE4;
    public static final ByteTag LARGE5;
    public static final ByteTag LARGE6;
    public static final ByteTag LARGE7;
    public static final ByteTag LARGE8;
    public static final ByteTag LARGE9;
    public static final ByteTag[] LARGE_VALUES;
    public static final ByteTag SMALL0;
    public static final ByteTag SMALL4;
    public static final ByteTag[] SMALL_VALUES;
    /**
     * ByteTag keeps identity equality, so SMALL0 and LARGE0 differ even though both hold 0.
     */
    public final byte value;

    static {
        ByteTag small0 = new ByteTag((byte) 0);
        SMALL0 = small0;
        ByteTag small1 = new ByteTag((byte) 1);
        ByteTag small2 = new ByteTag((byte) 2);
        ByteTag small3 = new ByteTag((byte) 3);
        ByteTag small4 = new ByteTag((byte) 4);
        SMALL4 = small4;
        // SMALL_VALUES[i] holds value i; values 1 to 3 are reachable only through this array.
        SMALL_VALUES = new ByteTag[]{small0, small1, small2, small3, small4};
        ByteTag large0 = new ByteTag((byte) 0);
        LARGE0 = large0;
        ByteTag large1 = new ByteTag((byte) 1);
        ByteTag large2 = new ByteTag((byte) 2);
        LARGE2 = large2;
        ByteTag large3 = new ByteTag((byte) 3);
        LARGE3 = large3;
        ByteTag large4 = new ByteTag((byte) 4);
        LARGE4 = large4;
        ByteTag large5 = new ByteTag((byte) 5);
        LARGE5 = large5;
        ByteTag large6 = new ByteTag((byte) 6);
        LARGE6 = large6;
        ByteTag large7 = new ByteTag((byte) 7);
        LARGE7 = large7;
        ByteTag large8 = new ByteTag((byte) 8);
        LARGE8 = large8;
        ByteTag large9 = new ByteTag((byte) 9);
        LARGE9 = large9;
        // LARGE_VALUES[7] is the same object as LARGE7; value 1 has no named constant and is
        // reachable only through this array.
        LARGE_VALUES = new ByteTag[]{large0, large1, large2, large3, large4, large5, large6, large7, large8, large9};
    }

    /**
     * The constructor is public, so callers can create tags outside the pools, and these equal
     * none of the pooled ones.
     */
    public ByteTag(byte b) {
        this.value = b;
    }
}
