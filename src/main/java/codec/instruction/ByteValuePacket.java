/*
 * Sends one raw byte after the opcode with no range check. The constructor takes a byte, so
 * callers holding an int must cast it themselves.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class ByteValuePacket extends Instruction {

    public final byte value;

    public ByteValuePacket(byte value) {
        super(Opcode.OPCODE_54, 2);
        this.value = value;
    }

    @Override
    public final boolean isValid(int columnCount, int rowCount) {
        return true;
    }

    @Override
    public final void write(PacketOutputStream writer, float f, short s) throws IOException {
        writer.writeByte(this.type.code);
        writer.writeByte(this.value);
    }
}
