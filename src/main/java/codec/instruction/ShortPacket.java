/*
 * Sends one short after the opcode and accepts any value. The constructor takes a short directly,
 * so no narrowing happens here and negatives are written as given.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class ShortPacket extends Instruction {

    public final short index;

    public ShortPacket(short index) {
        super(Opcode.OPCODE_42, 3);
        this.index = index;
    }

    @Override
    public final boolean isValid(int columnCount, int rowCount) {
        return true;
    }

    @Override
    public final void write(PacketOutputStream writer, float f, short s) throws IOException {
        writer.writeByte(this.type.code);
        writer.writeShort(this.index);
    }
}
