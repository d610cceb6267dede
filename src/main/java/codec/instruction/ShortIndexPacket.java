package codec.instruction;

import java.io.IOException;

import net.ixvevel.PacketWriter;

/**
 * Sends one short. Every value is accepted.
 */
public final class ShortIndexPacket extends Packet {

    public final short index;

    public ShortIndexPacket(int index) {
        super(Opcode.SHORT_INDEX, 3);
        // The cast keeps only the low 16 bits. For example, 40000 becomes -25536.
        this.index = (short) index;
    }

    @Override
    public final boolean validate(int columnCount, int rowCount) {
        return true;
    }

    @Override
    public final void write(PacketWriter writer, float f, short s) throws IOException {
        writer.writeByte(this.opcode.code);
        writer.writeShort(this.index);
    }
}
