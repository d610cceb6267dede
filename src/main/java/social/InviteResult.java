package social;

/**
 * The result of a clan invite (InviteResponsePacket): the server sends an index into VALUES;
 * codes 1 and 2 carry the clan's id and name. GameSession hands the code to its listeners.
 */
public final class InviteResult {
    public static final InviteResult DEFAULT = new InviteResult((byte) 0);
    public static final InviteResult[] VALUES = {DEFAULT, new InviteResult((byte) 1), new InviteResult((byte) 2)};

    public final byte code;

    public InviteResult(byte code) {
        this.code = code;
    }
}
