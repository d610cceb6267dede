/*
 * Encodes one column byte under its own opcode, accepting it only when 0 <= column <=
 * columnCount-1; rowCount plays no part.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class CheckedSlotPacket extends Instruction {

    public final byte column;

    public CheckedSlotPacket(int column) {
        super(Opcode.OPCODE_7, 2);
        this.column = (byte) column;
    }

    @Override
    public final boolean isValid(int columnCount, int rowCount) {
        byte b = this.column;
        // With columnCount 0 the upper bound is -1, so nothing passes.
        return b <= columnCount + -1 && b >= 0;
    }

    @Override
    public final void write(PacketOutputStream writer, float f, short s) throws IOException {
        writer.writeByte(this.type.code);
        writer.writeByte(this.column);
    }
}
