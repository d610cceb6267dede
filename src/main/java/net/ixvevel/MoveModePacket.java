/*
 * Reads a move mode and, for one mode only, a value. The mode comes from an int narrowed to its
 * low byte and mapped into ByteTag.SMALL_VALUES, with SMALL4 as the fallback; only SMALL0 is
 * followed by an int.
 */
package net.ixvevel;

import app.model.ByteTag;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class MoveModePacket extends Packet {
    public ByteTag moveMode;
    public int moveValue;

    @Override
    public final boolean read(Packet2 packet) throws IOException {
        DataInputStream stream = new PacketReader(new ByteArrayInputStream(packet.payload));
        // The cast keeps the low 8 bits: 256 becomes 0 and maps to SMALL0, while 261 becomes 5,
        // falls outside 0-4 and yields SMALL4.
        byte modeIndex = (byte) stream.readInt();
        ByteTag mode;
        if (modeIndex >= 0 && modeIndex < 5) {
            mode = ByteTag.SMALL_VALUES[modeIndex];
        } else {
            mode = ByteTag.SMALL4;
        }

        this.moveMode = mode;
        // For any other mode moveValue is not read and keeps its previous value.
        if (this.moveMode == ByteTag.SMALL0) {
            this.moveValue = stream.readInt();
        }

        return true;
    }

    public MoveModePacket(byte type) {
        super(type);
    }
}
