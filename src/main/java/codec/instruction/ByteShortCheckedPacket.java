/*
 * Encodes a column byte and a short, valid only when the short is non-negative and the column lies
 * in 0..columnCount-1; value stays mutable after construction.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class ByteShortCheckedPacket extends Instruction {

    public final byte column;
    public short value;

    public ByteShortCheckedPacket(int column, int value) {
        super(Opcode.OPCODE_40, 4);
        this.column = (byte) column;
        // The cast keeps the low 16 bits, so 40000 becomes -25536 and is rejected by isValid.
        this.value = (short) value;
    }

    @Override
    public final boolean isValid(int columnCount, int rowCount) {
        if (value >= 0) {
            byte b = this.column;
            if (b >= 0 && b < columnCount) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void write(PacketOutputStream writer, float f, short s) throws IOException {
        writer.writeByte(this.type.code);
        writer.writeByte(this.column);
        writer.writeShort(this.value);
    }
}
