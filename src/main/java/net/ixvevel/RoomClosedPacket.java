/*
 * Copies the packet's sequence and consumes one int from the payload without keeping it; a payload
 * shorter than 4 bytes makes read throw EOFException.
 */
package net.ixvevel;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class RoomClosedPacket extends Packet {
    @Override
    public final boolean read(Packet2 packet) throws IOException {
        this.sequence = packet.sequence;
        PacketReader reader = new PacketReader(new ByteArrayInputStream(packet.payload));
        reader.readInt();
        return true;
    }

    public RoomClosedPacket(byte type) {
        super(type);
    }
}
