/*
 * Encodes column, row and slot bytes plus an int amount. isValid checks the column and row against
 * the grid and the slot against a fixed range.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class ByteTripleIntPacket extends Instruction {

    public final byte column;
    public final byte row;
    public final byte slot;
    public final int amount;

    public ByteTripleIntPacket(int column, int row, int slot, int amount) {
        super(Opcode.OPCODE_36, 8);
        this.column = (byte) column;
        this.row = (byte) row;
        this.slot = (byte) slot;
        this.amount = amount;
    }

    @Override
    public final boolean isValid(int columnCount, int rowCount) {
        byte b = this.column;
        if (b <= columnCount + -1 && b >= 0) {
            byte b2 = this.row;
            if (b2 <= rowCount + -1 && b2 >= 0) {
                // Subtracting one shifts the accepted slots to 1..94: slot 0 gives -1 and fails,
                // slot 94 gives 93 and passes, and slot 95 gives 94 and fails.
                int b3 = this.slot;
                return (b3 - 1) <= 93 && (b3 - 1) >= 0;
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
        writer.writeInt(this.amount);
    }
}
