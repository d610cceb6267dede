/*
 * Encodes a single slot byte, accepted only in 0..columnCount-1. With a columnCount of zero no
 * slot passes, and from 128 up every non-negative byte does.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class ByteSlotPacket extends Instruction {

    public final byte slot;

    public ByteSlotPacket(int slot) {
        super(Opcode.OPCODE_32, 2);
        this.slot = (byte) slot;
    }

    @Override
    public final boolean isValid(int columnCount, int rowCount) {
        byte b = this.slot;
        return b <= columnCount + -1 && b >= 0;
    }

    @Override
    public final void write(PacketOutputStream writer, float f, short s) throws IOException {
        writer.writeByte(this.type.code);
        writer.writeByte(this.slot);
    }
}
