package codec.instruction;

import java.io.IOException;

import net.ixvevel.PacketWriter;

/**
 * Sends one short as-is. Every value is accepted.
 */
public final class ShortPairPacket extends Packet {

    public final short index;

    public ShortPairPacket(short index) {
        super(Opcode.SHORT_PAIR, 3);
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
