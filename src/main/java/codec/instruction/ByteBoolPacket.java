/*
 * Encodes an opcode byte, an index byte and a boolean, accepting only indexes 0..18 whatever grid
 * size isValid receives.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class ByteBoolPacket extends Instruction {

    public final byte index;
    public final boolean enabled;

    public ByteBoolPacket(int index, boolean enabled) {
        super(Opcode.OPCODE_18, 3);
        // The cast keeps the low eight bits, so 200 becomes -56 and fails isValid.
        this.index = (byte) index;
        this.enabled = enabled;
    }

    @Override
    public final boolean isValid(int columnCount, int rowCount) {
        byte b = this.index;
        return b >= 0 && b < 19;
    }

    @Override
    public final void write(PacketOutputStream writer, float f, short s) throws IOException {
        writer.writeByte(this.type.code);
        writer.writeByte(this.index);
        writer.writeBoolean(this.enabled);
    }
}
