/*
 * Holds three numbers and writes them after the opcode in declaration order.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

/**
 * Sends a byte, a short and an int written through writeInt24. Every value is accepted.
 */
public final class ByteShortIntPacket extends Instruction {

    public final byte byteValue;
    public final short shortValue;
    /**
     * The full int is stored, but it is sent through writeInt24, which has room for only three
     * bytes.
     */
    public final int mediumValue;

    public ByteShortIntPacket(byte byteValue, short shortValue, int mediumValue) {
        // The 7 equals the bytes write emits: one opcode byte, one byte, a two-byte short and a
        // three-byte int24.
        super(Opcode.OPCODE_43, 7);
        this.byteValue = byteValue;
        this.shortValue = shortValue;
        this.mediumValue = mediumValue;
    }

    @Override
    public final boolean isValid(int columnCount, int rowCount) {
        return true;
    }

    @Override
    public final void write(PacketOutputStream writer, float f, short s) throws IOException {
        writer.writeByte(this.type.code);
        writer.writeByte(this.byteValue);
        writer.writeShort(this.shortValue);
        writer.writeInt24(this.mediumValue);
    }
}
