/*
 * Encodes opcode 35 with a 24-bit first operand and a one-byte second operand, and accepts any
 * operand values.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class IntPairInstruction extends Instruction {

    public final int first;

    public final int second;

    public IntPairInstruction(int first, int second) {
        // Length 5 is the opcode byte plus three plus one operand bytes, which matches the output
        // only from revision 859 on; earlier revisions emit four bytes.
        super(Opcode.OPCODE_35, 5);
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean isValid(int localCount, int constantCount) {
        return true;
    }

    @Override
    public final void write(PacketOutputStream writer, float version, short revision) throws IOException {
        writer.writeByte(type.code);
        writer.writeInt24(first);

        // the second operand is only written from revision 859 on
        if (revision >= 859) {
            writer.writeByte(second);
        }
    }
}
