/*
 * Encodes eight floats after the opcode, each scaled by the factor handed to write. isValid
 * accepts every value, so no component is range-checked here.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

public final class EightFloatPacket extends Instruction {

    public final float component0;
    public final float component1;
    public final float component2;
    public final float component3;
    public final float component4;
    public final float component5;
    public final float component6;
    public final float component7;

    /**
     * Arguments are stored exactly as given; nothing is clamped.
     */
    public EightFloatPacket(float component0, float component1, float component2, float component3, float component4, float component5, float component6, float component7) {
        // 25 equals one opcode byte plus eight three-byte scaled values, the sizes write emits.
        super(Opcode.OPCODE_51, 25);
        this.component0 = component0;
        this.component1 = component1;
        this.component2 = component2;
        this.component3 = component3;
        this.component4 = component4;
        this.component5 = component5;
        this.component6 = component6;
        this.component7 = component7;
    }

    @Override
    public final boolean isValid(int columnCount, int rowCount) {
        return true;
    }

    @Override
    public final void write(PacketOutputStream writer, float f, short s) throws IOException {
        writer.writeByte(this.type.code);
        // All eight share the factor f from write, so the encoded bytes change when the factor
        // changes, even if the components do not.
        writer.writeScaled24(this.component0, f);
        writer.writeScaled24(this.component1, f);
        writer.writeScaled24(this.component2, f);
        writer.writeScaled24(this.component3, f);
        writer.writeScaled24(this.component4, f);
        writer.writeScaled24(this.component5, f);
        writer.writeScaled24(this.component6, f);
        writer.writeScaled24(this.component7, f);
    }
}
