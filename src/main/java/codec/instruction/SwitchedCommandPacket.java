/*
 * Represents commands that carry nothing but their opcode. The one-argument constructor maps a
 * variant number to an opcode through opcodeOf with length 1. The three-argument constructor takes
 * the opcode and length as given and keeps the variant separately. isValid accepts every variant
 * and write emits only the opcode byte in every branch, so the variant shapes the bytes only
 * through the opcode chosen at construction.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class SwitchedCommandPacket extends Instruction {

    /**
     * Drives opcode selection in the one-argument constructor; after that, write and isValid
     * behave the same whatever its value.
     */
    public final int variant;

    /**
     * Nothing ties opcode to variant here, so a caller may pair any variant with any opcode and
     * length.
     */
    public SwitchedCommandPacket(Opcode opcode, int length, int variant) {
        super(opcode, length);
        this.variant = variant;
    }

    public SwitchedCommandPacket(int variant) {
        // Length 1 matches the single opcode byte write emits.
        super(opcodeOf(variant), 1);
        this.variant = variant;
    }

    // variants without an own opcode (0, 14, 17 and others) use the default one
    private static Opcode opcodeOf(int variant) {
        // Each listed variant has a distinct opcode whose number does not follow the variant
        // order: variant 10 maps to OPCODE_2 and 11 to OPCODE_1.
        switch (variant) {
            case 1: return Opcode.OPCODE_13;
            case 2: return Opcode.OPCODE_11;
            case 3: return Opcode.OPCODE_12;
            case 4: return Opcode.OPCODE_29;
            case 5: return Opcode.OPCODE_10;
            case 6: return Opcode.OPCODE_41;
            case 7: return Opcode.OPCODE_44;
            case 8: return Opcode.OPCODE_27;
            case 9: return Opcode.OPCODE_26;
            case 10: return Opcode.OPCODE_2;
            case 11: return Opcode.OPCODE_1;
            case 12: return Opcode.OPCODE_3;
            case 13: return Opcode.OPCODE_21;
            case 15: return Opcode.OPCODE_52;
            case 16: return Opcode.OPCODE_53;
            default: return Opcode.OPCODE_5;
        }
    }

    @Override
    public final boolean isValid(int columnCount, int rowCount) {
        // Every branch, including the default, returns true, so no variant or grid size is ever
        // rejected.
        switch (this.variant) {
            case 0: return true;
            case 1: return true;
            case 2: return true;
            case 3: return true;
            case 4: return true;
            case 5: return true;
            case 6: return true;
            case 7: return true;
            case 8: return true;
            case 9: return true;
            case 10: return true;
            case 11: return true;
            case 12: return true;
            case 13: return true;
            case 14: return true;
            case 15: return true;
            case 16: return true;
            case 17: return true;
            default: return true;
        }
    }

    @Override
    public final void write(PacketOutputStream writer, float f, short s) throws IOException {
        // All branches write the same single byte, the opcode stored by the constructor. With the
        // one-argument constructor, variants 0 and 14 both come out as OPCODE_5.
        switch (this.variant) {
            case 0:
                writer.writeByte(this.type.code);
                return;
            case 1:
                writer.writeByte(this.type.code);
                return;
            case 2:
                writer.writeByte(this.type.code);
                return;
            case 3:
                writer.writeByte(this.type.code);
                return;
            case 4:
                writer.writeByte(this.type.code);
                return;
            case 5:
                writer.writeByte(this.type.code);
                return;
            case 6:
                writer.writeByte(this.type.code);
                return;
            case 7:
                writer.writeByte(this.type.code);
                return;
            case 8:
                writer.writeByte(this.type.code);
                return;
            case 9:
                writer.writeByte(this.type.code);
                return;
            case 10:
                writer.writeByte(this.type.code);
                return;
            case 11:
                writer.writeByte(this.type.code);
                return;
            case 12:
                writer.writeByte(this.type.code);
                return;
            case 13:
                writer.writeByte(this.type.code);
                return;
            case 14:
                writer.writeByte(this.type.code);
                return;
            case 15:
                writer.writeByte(this.type.code);
                return;
            case 16:
                writer.writeByte(this.type.code);
                return;
            case 17:
                writer.writeByte(this.type.code);
                return;
            default:
                writer.writeByte(this.type.code);
                return;
        }
    }
}
