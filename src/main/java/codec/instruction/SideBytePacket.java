package codec.instruction;

import java.io.IOException;

import net.ixvevel.PacketWriter;

/**
 * Sends a column byte and the side's code.
 */
public final class SideBytePacket extends Packet {

    public final byte column;
    public final SideType side;

    public SideBytePacket(int column, SideType side) {
        super(Opcode.SIDE_BYTE, 3);
        this.column = (byte) column;
        // side is not checked. If it is null, write throws a NullPointerException.
        this.side = side;
    }

    @Override
    public final boolean validate(int columnCount, int rowCount) {
        byte b = this.column;
        return b <= columnCount + -1 && b >= 0;
    }

    @Override
    public final void write(PacketWriter writer, float f, short s) throws IOException {
        writer.writeByte(this.opcode.code);
        writer.writeByte(this.column);
        writer.writeByte(this.side.code);
    }
}
