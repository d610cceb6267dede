/*
 * Encodes opcode 46 with a signed two-byte operand, so every value passes isValid.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class ShortInstruction extends Instruction {

    public final short operand;

    public ShortInstruction(short operand) {
        // Length 3 is the opcode byte plus the two operand bytes written below.
        super(Opcode.OPCODE_46, 3);
        this.operand = operand;
    }

    @Override
    public final boolean isValid(int localCount, int constantCount) {
        return true;
    }

    @Override
    public final void write(PacketOutputStream writer, float version, short revision) throws IOException {
        writer.writeByte(type.code);
        writer.writeShort(operand);
    }
}
