/*
 * Encodes a column and a row byte under its own opcode, valid only when both lie inside the grid
 * given to isValid.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class TwoCheckedBytePacket extends Instruction {

    public final byte column;
    public final byte row;

    public TwoCheckedBytePacket(int column, int row) {
        super(Opcode.OPCODE_6, 3);
        this.column = (byte) column;
        this.row = (byte) row;
    }

    @Override
    public final boolean isValid(int columnCount, int rowCount) {
        byte b = this.column;
        if (b <= columnCount + -1 && b >= 0) {
            byte b2 = this.row;
            // Reached only for a valid column; with 10 rows, row 9 passes while 10 and -1 fail.
            return b2 <= rowCount + -1 && b2 >= 0;
        }
        return false;
    }

    @Override
    public final void write(PacketOutputStream writer, float f, short s) throws IOException {
        writer.writeByte(this.type.code);
        writer.writeByte(this.column);
        writer.writeByte(this.row);
    }
}
