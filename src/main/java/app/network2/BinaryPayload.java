/*
 * Mutable holder pairing a raw byte array with an integer type and a name.
 */
package app.network2;

public final class BinaryPayload {
    public byte[] data;
    public int type;
    public String name;
}
