/*
 * Sends two bytes after the opcode with no range check. Both int arguments are cast, so 255 is
 * stored as -1 and 256 as 0.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class TwoBytePacket extends Instruction {

    public final byte first;
    public final byte second;

    public TwoBytePacket(int first, int second) {
        super(Opcode.OPCODE_25, 3);
        this.first = (byte) first;
        this.second = (byte) second;
    }

    @Override
    public final boolean isValid(int columnCount, int rowCount) {
        return true;
    }

    @Override
    public final void write(PacketOutputStream writer, float f, short s) throws IOException {
        writer.writeByte(this.type.code);
        writer.writeByte(this.first);
        // The bytes go out in argument order.
        writer.writeByte(this.second);
    }
}
