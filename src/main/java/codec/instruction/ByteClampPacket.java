/*
 * Encodes a type byte and a count byte. The count is capped at 127 when built, and isValid
 * rewrites an out-of-range type but never rejects.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class ByteClampPacket extends Instruction {

    public byte type;
    public final byte count;

    public ByteClampPacket(byte type, int count) {
        super(Opcode.OPCODE_22, 3);
        this.type = type;
        this.count = (byte) Math.min(count, 127);
    }

    @Override
    public final boolean isValid(int columnCount, int rowCount) {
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
        // super is needed because this class's own type field hides the inherited opcode field.
        writer.writeByte(super.type.code);
        writer.writeByte(this.type);
        writer.writeByte(this.count);
    }
}
