package model;

/**
 * An object of a world state (WorldStatePacket): its type, position and value.
 */
public final class ObjectUpdate {
    public byte type;
    public float x;
    public float y;
    public float value;
}
