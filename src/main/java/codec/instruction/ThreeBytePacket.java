/*
 * Encodes a grid cell plus a slot byte. isValid checks the column and row against the grid and the
 * slot against the fixed range 0..23.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class ThreeBytePacket extends Instruction {

    public final byte column;
    public final byte row;
    public final byte slot;

    public ThreeBytePacket(int column, int row, int slot) {
        super(Opcode.OPCODE_33, 4);
        this.column = (byte) column;
        this.row = (byte) row;
        // An int such as 280 wraps to 24 here and is then rejected.
        this.slot = (byte) slot;
    }

    @Override
    public final boolean isValid(int columnCount, int rowCount) {
        byte b = this.column;
        if (b <= columnCount + -1 && b >= 0) {
            byte b2 = this.row;
            if (b2 <= rowCount + -1 && b2 >= 0) {
                byte b3 = this.slot;
                // Unlike the column and row, this bound ignores the grid: slot 23 passes and 24
                // fails on any grid.
                return b3 <= 23 && b3 >= 0;
            }
        }
        return false;
    }

    @Override
    public final void write(PacketOutputStream writer, float f, short s) throws IOException {
        writer.writeByte(this.type.code);
        writer.writeByte(this.column);
        writer.writeByte(this.row);
        writer.writeByte(this.slot);
    }
}
