package codec.instruction;

import java.io.IOException;

import net.ixvevel.PacketWriter;

/**
 * Sends a byte, a short and an int written through writeMedium. Every value is accepted.
 */
public final class ByteShortIntPacket extends Packet {

    public final byte byteValue;
    public final short shortValue;
    public final int mediumValue;

    public ByteShortIntPacket(byte byteValue, short shortValue, int mediumValue) {
        // The size 7 is 1 + 1 + 2 + 3. It counts mediumValue as three bytes.
        super(Opcode.BYTE_SHORT_INT, 7);
        this.byteValue = byteValue;
        this.shortValue = shortValue;
        this.mediumValue = mediumValue;
    }

    @Override
    public final boolean validate(int columnCount, int rowCount) {
        return true;
    }

    @Override
    public final void write(PacketWriter writer, float f, short s) throws IOException {
        writer.writeByte(this.opcode.code);
        writer.writeByte(this.byteValue);
        writer.writeShort(this.shortValue);
        writer.writeMedium(this.mediumValue);
    }
}
