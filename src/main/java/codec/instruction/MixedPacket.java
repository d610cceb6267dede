/*
 * Writes the five fields after the opcode in declaration order.
 */
package codec.instruction;

import java.io.IOException;

import protocol.PacketOutputStream;

/**
 * Sends a slot, a flag, an index, an amount written through writeInt24, and a short. Every value
 * is accepted.
 */
public final class MixedPacket extends Instruction {

    public final byte slot;
    public final boolean enabled;
    public final byte index;
    public final int amount;
    public final short extra;

    public MixedPacket(int slot, boolean enabled, int index, int amount, short extra) {
        // 9 counts the bytes write emits: opcode, slot, flag and index at one each, three for the
        // amount and two for the short.
        super(Opcode.OPCODE_37, 9);
        // slot and index are cast from int, so 300 wraps to 44, and nothing here checks them.
        this.slot = (byte) slot;
        this.enabled = enabled;
        this.index = (byte) index;
        // amount keeps all 32 bits, though only three bytes are sent.
        this.amount = amount;
        this.extra = extra;
    }

    @Override
    public final boolean isValid(int columnCount, int rowCount) {
        return true;
    }

    @Override
    public final void write(PacketOutputStream writer, float f, short s) throws IOException {
        writer.writeByte(this.type.code);
        writer.writeByte(this.slot);
        writer.writeBoolean(this.enabled);
        writer.writeByte(this.index);
        writer.writeInt24(this.amount);
        writer.writeShort(this.extra);
    }
}
