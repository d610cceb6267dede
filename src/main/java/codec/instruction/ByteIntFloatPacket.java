package codec.instruction;

import java.io.IOException;

import net.ixvevel.PacketWriter;

/**
 * Sends the opcode, a count byte and a scale written as a scaled short.
 */
public final class ByteIntFloatPacket extends Packet {

    public final int count;
    public final float scale;

    public ByteIntFloatPacket(int count, float amount) {
        super(Opcode.BYTE_INT_FLOAT, 4);
        // The cap is applied once, here, so the count field never exceeds 127. For example, 200 is
        // stored as 127.
        this.count = count > 127 ? 127 : count;
        this.scale = amount;
    }

    @Override
    public final boolean validate(int columnCount, int rowCount) {
        return true;
    }

    @Override
    public final void write(PacketWriter writer, float f, short s) throws IOException {
        writer.writeByte(this.opcode.code);
        writer.writeByte(this.count);
        writer.writeScaledShort(this.scale, 1.0f);
    }
}
