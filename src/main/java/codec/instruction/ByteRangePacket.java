/*
 * Encodes an opcode and one index byte, accepted only in 0..18 whatever the grid size. The int
 * argument is cast, so 256 wraps to 0 and passes.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class ByteRangePacket extends Instruction {

    public final byte index;

    public ByteRangePacket(int index) {
        super(Opcode.OPCODE_19, 2);
        this.index = (byte) index;
    }

    @Override
    public final boolean isValid(int columnCount, int rowCount) {
        byte b = this.index;
        return b >= 0 && b < 19;
    }

    @Override
    public final void write(PacketOutputStream writer, float f, short s) throws IOException {
        writer.writeByte(this.type.code);
        writer.writeByte(this.index);
    }
}
