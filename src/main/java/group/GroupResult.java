package group;

/**
 * Result of a chat group request (packet 59). The server sends an index into VALUES; only code 2
 * (joined) carries the member list. ChatFragment shows codes 1 to 6.
 */
public final class GroupResult {
    public static final GroupResult DEFAULT = new GroupResult((byte) 0);
    public static final GroupResult[] VALUES = {DEFAULT, new GroupResult((byte) 1), new GroupResult((byte) 2),
            new GroupResult((byte) 3), new GroupResult((byte) 4), new GroupResult((byte) 5), new GroupResult((byte) 6)};

    public final byte code;

    public GroupResult(byte code) {
        this.code = code;
    }
}
