package codec.instruction;

import java.io.IOException;

import net.ixvevel.PacketWriter;

/**
 * Two bytes on the wire: the opcode, then the value. Every value is accepted.
 */
public final class ByteValuePacket extends Packet {

    public final byte value;

    /**
     * The size 2 counts the opcode byte plus the single value byte.
     */
    public ByteValuePacket(byte value) {
        super(Opcode.BYTE_VALUE, 2);
        this.value = value;
    }

    @Override
    public final boolean validate(int columnCount, int rowCount) {
        return true;
    }

    @Override
    public final void write(PacketWriter writer, float f, short s) throws IOException {
        writer.writeByte(this.opcode.code);
        writer.writeByte(this.value);
    }
}
