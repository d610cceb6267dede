/*
 * Parses a two-field status payload, one mode byte then one int timeout, copying the sequence from
 * the incoming packet; neither value is range-checked.
 */
package net.ixvevel;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class StatusPacket extends Packet {
    public byte mode;
    public int timeout;

    public StatusPacket(byte type) {
        super(type);
    }

    @Override
    public final boolean read(Packet2 packet) throws IOException {
        this.sequence = packet.sequence;
        DataInputStream reader = new PacketReader(new ByteArrayInputStream(packet.payload));
        this.mode = reader.readByte();
        this.timeout = reader.readInt();
        return true;
    }
}
