/*
 * Carries just one short, written after its opcode. Every value passes isValid, and the
 * constructor stores its argument unchanged, so negatives go out as given.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class ShortPairPacket extends Instruction {

    public final short index;

    public ShortPairPacket(short index) {
        super(Opcode.OPCODE_20, 3);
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
