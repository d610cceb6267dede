/*
 * Encodes a column byte and the code of a SideType, checking only the column against the grid.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class SideBytePacket extends Instruction {

    public final byte column;
    public final SideType side;

    public SideBytePacket(int column, SideType side) {
        super(Opcode.OPCODE_49, 3);
        this.column = (byte) column;
        this.side = side;
    }

    @Override
    public final boolean isValid(int columnCount, int rowCount) {
        byte b = this.column;
        return b <= columnCount + -1 && b >= 0;
    }

    @Override
    public final void write(PacketOutputStream writer, float f, short s) throws IOException {
        writer.writeByte(this.type.code);
        writer.writeByte(this.column);
        // side is dereferenced here, so a null side passes isValid but throws NullPointerException
        // when written.
        writer.writeByte(this.side.code);
    }
}
