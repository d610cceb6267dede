/*
 * Builds and parses type 96 messages carrying three ints. encode writes the header, then first,
 * second and third, and read takes them back in that same order, so that order is the whole
 * format; encode returns null if a write fails.
 */
package net.ixvevel;

import protocol.PacketOutputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.logging.Level;

public final class ThreeIntPacket extends Packet {
    public int first;
    public int second;
    public int third;

    public ThreeIntPacket(byte type) {
        super(type);
    }

    public static byte[] encode(PacketOutputStream writer, int sequence, int first, int second, int third) {
        try {
            Packet.writeHeader((byte)96, sequence, writer);
            writer.writeInt(first);
            writer.writeInt(second);
            writer.writeInt(third);
            return writer.buffer.toByteArray();
        } catch (Exception e) {
            Level level = Level.SEVERE;
            e.toString();
            return null;
        }
    }

    @Override
    public final boolean read(Packet2 packet) throws IOException {
        // The sequence comes from the container packet, not the payload.
        this.sequence = packet.sequence;
        DataInputStream stream = new PacketReader(new ByteArrayInputStream(packet.payload));
        this.first = stream.readInt();
        this.second = stream.readInt();
        this.third = stream.readInt();
        return true;
    }
}
