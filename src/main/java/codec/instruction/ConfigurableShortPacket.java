/*
 * Encodes a grid cell and a short of flags. isValid checks the cell against the grid, and addFlags
 * may set more bits after construction.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class ConfigurableShortPacket extends Instruction {

    public final byte column;
    public final byte row;
    public short flags;

    public ConfigurableShortPacket(int column, int row, int flags) {
        super(Opcode.OPCODE_31, 5);
        this.column = (byte) column;
        this.row = (byte) row;
        this.flags = (short) flags;
    }

    @Override
    public final boolean isValid(int columnCount, int rowCount) {
        byte b = this.column;
        if (b <= columnCount + -1 && b >= 0) {
            byte b2 = this.row;
            return b2 <= rowCount + -1 && b2 >= 0;
        }
        return false;
    }

    @Override
    public final void write(PacketOutputStream writer, float f, short s) throws IOException {
        writer.writeByte(this.type.code);
        // Row goes out before column, the reverse of the constructor's argument order.
        writer.writeByte(this.row);
        writer.writeByte(this.column);
        writer.writeShort(this.flags);
    }

    public final void addFlags(short mask) {
        // OR only sets bits: flags 0x0001 with mask 0x0004 gives 0x0005, and no method here clears
        // a bit.
        this.flags = (short) (mask | this.flags);
    }
}
