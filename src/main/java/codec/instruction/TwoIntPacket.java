/*
 * Carries a pair of ints written one after the other, following the opcode.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

/**
 * Sends two ints, both through writeInt24. Every value is accepted.
 */
public final class TwoIntPacket extends Instruction {

    public final int firstInt;
    public final int secondInt;

    public TwoIntPacket(int firstInt, int secondInt) {
        // 7 counts the opcode byte plus two three-byte values, the sizes write emits.
        super(Opcode.OPCODE_39, 7);
        // Both fields keep all 32 bits, though only three bytes of each are sent.
        this.firstInt = firstInt;
        this.secondInt = secondInt;
    }

    @Override
    public final boolean isValid(int columnCount, int rowCount) {
        return true;
    }

    @Override
    public final void write(PacketOutputStream writer, float f, short s) throws IOException {
        writer.writeByte(this.type.code);
        writer.writeInt24(this.firstInt);
        writer.writeInt24(this.secondInt);
    }
}
