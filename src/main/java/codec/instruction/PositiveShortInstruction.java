/*
 * Encodes opcode 24 with a two-byte operand, which isValid accepts only when it is at least 1.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class PositiveShortInstruction extends Instruction {

    public final short operand;

    public PositiveShortInstruction(int operand) {
        super(Opcode.OPCODE_24, 3);
        // The int is narrowed to a short: for example, 65536 becomes 0 and 40000 becomes -25536,
        // and both then fail isValid.
        this.operand = (short) operand;
    }

    @Override
    public final boolean isValid(int localCount, int constantCount) {
        return operand >= 1;
    }

    @Override
    public final void write(PacketOutputStream writer, float version, short revision) throws IOException {
        writer.writeByte(type.code);
        writer.writeShort(operand);
    }
}
