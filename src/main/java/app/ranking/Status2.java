/*
 * Byte-coded status values held in two lookup arrays built by the static block. With no equals
 * override, the fresh instances in each array are distinct objects, both from each other and from
 * same-code instances elsewhere.
 */
package app.ranking;

public final class Status2
{
    public static final Status2 DEFAULT;
    public static final Status2[] VALUES_A;
    public static final Status2 ALT;
    public static final Status2[] VALUES_B;
    public final byte code;

    public Status2(byte code)
    {
        this.code = code;
    }

    public byte getCode()
    {
        return this.code;
    }

    static {
        // Assigned before VALUES_A is built, so that array holds this instance and not null.
        DEFAULT = new Status2((byte) 2);
        VALUES_A = new Status2[] { new Status2((byte) 0), new Status2((byte) 1), DEFAULT };
        ALT = new Status2((byte) 1);
        VALUES_B = new Status2[] { new Status2((byte) 0), ALT, new Status2((byte) 2), new Status2((byte) 3), new Status2((byte) 4), new Status2((byte) 5) };
    }
}
