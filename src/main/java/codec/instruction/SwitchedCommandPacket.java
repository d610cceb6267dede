package codec.instruction;

import java.io.IOException;

import net.ixvevel.PacketWriter;

/**
 * A single-opcode command. The opcode is chosen from the variant, and nothing else is written.
 */
public final class SwitchedCommandPacket extends Packet {

    public final int variant;

    /**
     * This constructor takes the opcode and size as given. Nothing checks that they agree with the
     * variant.
     */
    public SwitchedCommandPacket(Opcode opcode, int length, int variant) {
        super(opcode, length);
        this.variant = variant;
    }

    public SwitchedCommandPacket(int variant) {
        // The size 1 is the opcode byte alone.
        super(opcodeOf(variant), 1);
        this.variant = variant;
    }

    // variants without an own opcode (0, 14, 17 and others) use the default one
    private static Opcode opcodeOf(int variant) {
        switch (variant) {
            case 1: return Opcode.COMMAND_1;
            case 2: return Opcode.COMMAND_2;
            case 3: return Opcode.COMMAND_3;
            case 4: return Opcode.COMMAND_4;
            case 5: return Opcode.COMMAND_5;
            case 6: return Opcode.COMMAND_6;
            case 7: return Opcode.COMMAND_7;
            case 8: return Opcode.COMMAND_8;
            case 9: return Opcode.COMMAND_9;
            case 10: return Opcode.COMMAND_10;
            case 11: return Opcode.COMMAND_11;
            case 12: return Opcode.COMMAND_12;
            case 13: return Opcode.COMMAND_13;
            case 15: return Opcode.COMMAND_15;
            case 16: return Opcode.COMMAND_16;
            default: return Opcode.COMMAND_DEFAULT;
        }
    }

    @Override
    public final boolean validate(int columnCount, int rowCount) {
        // Every variant, including values outside 0 to 17, is accepted.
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
    public final void write(PacketWriter writer, float f, short s) throws IOException {
        // Every branch writes only the opcode byte, so the variant itself never reaches the wire.
        // Variants that share an opcode, such as 0 and 14 with COMMAND_DEFAULT, produce identical
        // bytes. A receiver can only tell commands apart if each one has a distinct opcode in
        // opcodeOf.
        switch (this.variant) {
            case 0:
                writer.writeByte(this.opcode.code);
                return;
            case 1:
                writer.writeByte(this.opcode.code);
                return;
            case 2:
                writer.writeByte(this.opcode.code);
                return;
            case 3:
                writer.writeByte(this.opcode.code);
                return;
            case 4:
                writer.writeByte(this.opcode.code);
                return;
            case 5:
                writer.writeByte(this.opcode.code);
                return;
            case 6:
                writer.writeByte(this.opcode.code);
                return;
            case 7:
                writer.writeByte(this.opcode.code);
                return;
            case 8:
                writer.writeByte(this.opcode.code);
                return;
            case 9:
                writer.writeByte(this.opcode.code);
                return;
            case 10:
                writer.writeByte(this.opcode.code);
                return;
            case 11:
                writer.writeByte(this.opcode.code);
                return;
            case 12:
                writer.writeByte(this.opcode.code);
                return;
            case 13:
                writer.writeByte(this.opcode.code);
                return;
            case 14:
                writer.writeByte(this.opcode.code);
                return;
            case 15:
                writer.writeByte(this.opcode.code);
                return;
            case 16:
                writer.writeByte(this.opcode.code);
                return;
            case 17:
                writer.writeByte(this.opcode.code);
                return;
            default:
                writer.writeByte(this.opcode.code);
                return;
        }
    }
}
