package codec.instruction;

import java.io.IOException;

import net.ixvevel.PacketWriter;

/**
 * Sends one short as-is. Every value, including negative ones, is accepted.
 */
public final class ShortPacket extends Packet {

    public final short index;

    public ShortPacket(short index) {
        super(Opcode.SHORT, 3);
        this.index = index;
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
