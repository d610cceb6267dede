/*
 * Encodes two ints through writeInt24 with a factor between them; every value is accepted.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class FloatIntPacket extends Instruction {

    public final int first;
    public final float factor;
    public final int second;

    /**
     * The constructor takes the factor first, but write puts it between the two ints.
     */
    public FloatIntPacket(float factor, int first, int second) {
        super(Opcode.OPCODE_38, 9);
        this.first = first;
        this.factor = factor;
        this.second = second;
    }

    @Override
    public final boolean isValid(int columnCount, int rowCount) {
        return true;
    }

    @Override
    public final void write(PacketOutputStream writer, float f, short s) throws IOException {
        writer.writeByte(this.type.code);
        writer.writeInt24(this.first);
        // A factor of 1.0 is sent as 0 and 1.5 as 0.5, each with scale 8.
        writer.writeScaledShort(this.factor - 1.0f, 8.0f);
        writer.writeInt24(this.second);
    }
}
