/*
 * Base type for encoded instructions, each holding its opcode and byte length; subclasses supply a
 * validity check against local and constant counts and the byte encoding.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public abstract class Instruction {

    public final Opcode type;

    public final int length;

    public Instruction(Opcode type, int length) {
        this.type = type;
        this.length = length;
    }

    public abstract boolean isValid(int localCount, int constantCount);

    /**
     * version and revision let a subclass vary its bytes by protocol revision, as
     * IntPairInstruction does.
     */
    public abstract void write(PacketOutputStream writer, float version, short revision) throws IOException;
}
