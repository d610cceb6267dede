/*
 * Plain mutable holder of a duration, a position and three colour bytes.
 */
package app.game;

public final class PacketHeader {
    public short duration;
    public int position;
    public byte red;
    public byte green;
    public byte blue;
}
