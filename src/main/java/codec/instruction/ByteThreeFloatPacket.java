/*
 * Encodes a column byte, two coordinates scaled by the caller's factor, and a size passed to
 * writeScaledByte with bounds 0 and 16. Only the column is range-checked.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class ByteThreeFloatPacket extends Instruction {

    public final byte value;
    public final float x;
    public final float y;
    public final float size;

    public ByteThreeFloatPacket(int value, float x, float y, float size) {
        super(Opcode.OPCODE_48, 9);
        this.value = (byte) value;
        this.x = x;
        this.y = y;
        this.size = size;
    }

    @Override
    public final boolean isValid(int columnCount, int rowCount) {
        byte b = this.value;
        return b <= columnCount + -1 && b >= 0;
    }

    @Override
    public final void write(PacketOutputStream writer, float f, short s) throws IOException {
        writer.writeByte(this.type.code);
        writer.writeByte(this.value);
        // x and y take the f argument of write as their scale, so the same packet encodes
        // differently under a different factor.
        writer.writeScaled24(this.x, f);
        writer.writeScaled24(this.y, f);
        writer.writeScaledByte(this.size, 0.0f, 16.0f);
    }
}
