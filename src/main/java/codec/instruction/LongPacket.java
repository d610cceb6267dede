/*
 * Encodes a long, a byte, an int, a byte and a three-byte int in that order, with every value
 * accepted.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class LongPacket extends Instruction {

    public final long longValue;
    public final byte firstByte;
    public final int intValue;
    public final byte secondByte;
    public final int mediumValue;

    public LongPacket(long longValue, byte firstByte, int intValue, byte secondByte, int mediumValue) {
        // 18 is the byte total write emits: 1 opcode + 8 + 1 + 4 + 1 + 3.
        super(Opcode.OPCODE_17, 18);
        this.longValue = longValue;
        this.firstByte = firstByte;
        this.intValue = intValue;
        this.secondByte = secondByte;
        this.mediumValue = mediumValue;
    }

    @Override
    public final boolean isValid(int columnCount, int rowCount) {
        return true;
    }

    @Override
    public final void write(PacketOutputStream writer, float f, short s) throws IOException {
        writer.writeByte(this.type.code);
        // Fields are written in constructor argument order, so the two single bytes sit apart on
        // the wire.
        writer.writeLong(this.longValue);
        writer.writeByte(this.firstByte);
        writer.writeInt(this.intValue);
        writer.writeByte(this.secondByte);
        writer.writeInt24(this.mediumValue);
    }
}
