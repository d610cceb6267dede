/*
 * Encodes opcode 50 with a signed one-byte operand, so any operand passes isValid.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class ByteInstruction extends Instruction {

    public final byte operand;

    public ByteInstruction(int operand) {
        super(Opcode.OPCODE_50, 2);
        // Narrowing keeps only the low eight bits: for example, 300 becomes 44 and 200 becomes
        // -56.
        this.operand = (byte) operand;
    }

    @Override
    public final boolean isValid(int localCount, int constantCount) {
        return true;
    }

    @Override
    public final void write(PacketOutputStream writer, float version, short revision) throws IOException {
        writer.writeByte(type.code);
        writer.writeByte(operand);
    }
}
