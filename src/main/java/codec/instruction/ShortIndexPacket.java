/*
 * Sends one short after the opcode with no range check. The int argument is cast, so 70000 becomes
 * 4464 and -1 stays -1.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class ShortIndexPacket extends Instruction {

    public final short index;

    public ShortIndexPacket(int index) {
        super(Opcode.OPCODE_34, 3);
        this.index = (short) index;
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
