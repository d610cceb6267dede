package social;

/**
 * What happened to a member of the chat group (packet 103): type 1 joined, 2 left. The server
 * sends an index into VALUES.
 */
public final class PersonEventData {
    public static final PersonEventData NONE = new PersonEventData((byte) 0);
    public static final PersonEventData[] VALUES = {NONE, new PersonEventData((byte) 1), new PersonEventData((byte) 2),
            new PersonEventData((byte) 3), new PersonEventData((byte) 4), new PersonEventData((byte) 5)};

    public final byte type;

    public PersonEventData(byte type) {
        this.type = type;
    }
}
