/*
 * Encodes an instruction with opcode 47 and one operand byte, which is valid only as a local index
 * from 0 to localCount minus one.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class BoundedByteInstruction extends Instruction {

    public final int operand;

    public BoundedByteInstruction(int operand) {
        // Length 2 counts the opcode byte plus the operand byte written below.
        super(Opcode.OPCODE_47, 2);
        this.operand = operand;
    }

    @Override
    public final boolean isValid(int localCount, int constantCount) {
        return operand >= 0 && operand < localCount;
    }

    @Override
    public final void write(PacketOutputStream writer, float version, short revision) throws IOException {
        writer.writeByte(type.code);
        writer.writeByte(operand);
    }
}
