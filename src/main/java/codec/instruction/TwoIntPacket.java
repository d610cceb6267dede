package codec.instruction;

import java.io.IOException;

import net.ixvevel.PacketWriter;

/**
 * Sends two ints, both through writeMedium. Every value is accepted.
 */
public final class TwoIntPacket extends Packet {

    public final int firstInt;
    public final int secondInt;

    public TwoIntPacket(int firstInt, int secondInt) {
        // The size 7 is the opcode byte plus two three-byte values.
        super(Opcode.TWO_INT, 7);
        this.firstInt = firstInt;
        this.secondInt = secondInt;
    }

    @Override
    public final boolean validate(int columnCount, int rowCount) {
        return true;
    }

    @Override
    public final void write(PacketWriter writer, float f, short s) throws IOException {
        writer.writeByte(this.opcode.code);
        writer.writeMedium(this.firstInt);
        writer.writeMedium(this.secondInt);
    }
}
