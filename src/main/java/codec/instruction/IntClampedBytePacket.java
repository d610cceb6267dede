/*
 * Sends one byte after the opcode; the stored int is capped at 127 only at write time.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class IntClampedBytePacket extends Instruction {

    public final int value;

    public IntClampedBytePacket(int value) {
        super(Opcode.OPCODE_45, 2);
        this.value = value;
    }

    @Override
    public final boolean isValid(int columnCount, int rowCount) {
        return true;
    }

    @Override
    public final void write(PacketOutputStream writer, float f, short s) throws IOException {
        writer.writeByte(this.type.code);
        // Only the top is capped: 300 goes out as 127, while -5 stays -5.
        writer.writeByte(Math.min(this.value, 127));
    }
}
