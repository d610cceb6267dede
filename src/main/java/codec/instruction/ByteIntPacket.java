/*
 * Encodes a type byte and an int; isValid rejects negative values and maps types outside 0..16 to
 * 4.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class ByteIntPacket extends Instruction {

    public byte type;
    public final int value;

    public ByteIntPacket(int type, int value) {
        super(Opcode.OPCODE_23, 6);
        this.type = (byte) type;
        this.value = value;
    }

    @Override
    public final boolean isValid(int columnCount, int rowCount) {
        // The value is checked first, so a rejected packet keeps its original type.
        if (value < 0) {
            return false;
        }
        // out-of-range types fall back to 4
        if (type < 0) {
            this.type = (byte) 4;
        }
        if (type >= 17) {
            this.type = (byte) 4;
        }
        return true;
    }

    @Override
    public final void write(PacketOutputStream writer, float f, short s) throws IOException {
        // super reaches the opcode, since the local type field hides the inherited one.
        writer.writeByte(super.type.code);
        writer.writeByte(this.type);
        writer.writeInt(this.value);
    }
}
