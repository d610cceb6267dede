package protocol;

/**
 * A position of a world state (WorldStatePacket): the index it applies to and the new position.
 */
public final class PositionUpdate {
    public int index;
    public float x;
    public float y;
}
