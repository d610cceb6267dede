/*
 * Reads a single signed byte from the payload into value, so value ranges from -128 to 127 and any
 * later bytes are ignored.
 */
package net.ixvevel;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class ByteValuePacket extends Packet {
    public int value;

    @Override
    public final boolean read(Packet2 packet) throws IOException {
        this.value = new PacketReader(new ByteArrayInputStream(packet.payload)).readByte();
        return true;
    }

    public ByteValuePacket(byte type) {
        super(type);
    }
}
