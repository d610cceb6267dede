package codec.instruction;

import java.io.IOException;

import net.ixvevel.PacketWriter;

/**
 * Sends two raw bytes with no validation.
 */
public final class TwoBytePacket extends Packet {

    public final byte first;
    public final byte second;

    public TwoBytePacket(int first, int second) {
        super(Opcode.TWO_BYTE, 3);
        // Both casts keep only the low 8 bits. For example, 256 is sent as 0.
        this.first = (byte) first;
        this.second = (byte) second;
    }

    @Override
    public final boolean validate(int columnCount, int rowCount) {
        return true;
    }

    @Override
    public final void write(PacketWriter writer, float f, short s) throws IOException {
        writer.writeByte(this.opcode.code);
        writer.writeByte(this.first);
        writer.writeByte(this.second);
    }
}
