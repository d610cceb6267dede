/*
 * Sends one short after the opcode, valid only as an index into ThrottleKind.ALL_KINDS.
 */
package codec.instruction;

import java.io.IOException;

import app.game.ThrottleKind;

import protocol.PacketOutputStream;

public final class ShortValuePacket extends Instruction {

    public final short value;

    public ShortValuePacket(short value) {
        super(Opcode.OPCODE_14, 3);
        this.value = value;
    }

    @Override
    public final boolean isValid(int columnCount, int rowCount) {
        // With 4 kinds, values 0..3 pass while 4 and -1 fail; an empty list rejects every value.
        return value < 0 || value >= ThrottleKind.ALL_KINDS.size() ? false : true;
    }

    @Override
    public final void write(PacketOutputStream writer, float f, short s) throws IOException {
        writer.writeByte(this.type.code);
        writer.writeShort(this.value);
    }
}
