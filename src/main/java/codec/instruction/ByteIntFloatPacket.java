/*
 * Encodes a count byte and a scaled short, with every value accepted. Counts above 127 are capped
 * when built, so 300 is stored as 127, while negatives are kept as is.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class ByteIntFloatPacket extends Instruction {

    public final int count;
    public final float scale;

    public ByteIntFloatPacket(int count, float amount) {
        super(Opcode.OPCODE_55, 4);
        this.count = count > 127 ? 127 : count;
        this.scale = amount;
    }

    @Override
    public final boolean isValid(int columnCount, int rowCount) {
        return true;
    }

    @Override
    public final void write(PacketOutputStream writer, float f, short s) throws IOException {
        writer.writeByte(this.type.code);
        writer.writeByte(this.count);
        writer.writeScaledShort(this.scale, 1.0f);
    }
}
