package codec.instruction;

import java.io.IOException;

import net.ixvevel.PacketWriter;

/**
 * Sends an index byte followed by a boolean flag.
 */
public final class ByteBoolPacket extends Packet {

    public final byte index;
    public final boolean enabled;

    public ByteBoolPacket(int index, boolean enabled) {
        super(Opcode.BYTE_BOOL, 3);
        this.index = (byte) index;
        this.enabled = enabled;
    }

    @Override
    public final boolean validate(int columnCount, int rowCount) {
        byte b = this.index;
        // This uses the same fixed 0 to 18 bound as ByteRangePacket. The counts are ignored.
        return b >= 0 && b < 19;
    }

    @Override
    public final void write(PacketWriter writer, float f, short s) throws IOException {
        writer.writeByte(this.opcode.code);
        writer.writeByte(this.index);
        writer.writeBoolean(this.enabled);
    }
}
