package model;

/**
 * An entity of a world state (WorldStatePacket): its index in the world, type and position.
 */
public final class EntityUpdate {
    public int index;
    public byte type;
    public float x;
    public float y;
}
