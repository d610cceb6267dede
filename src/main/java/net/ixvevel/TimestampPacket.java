/*
 * Builds and parses type 7 messages of two ints, a time followed by a value. encode writes both
 * after the header, while read discards the time and keeps only the value and the container's
 * sequence.
 */
package net.ixvevel;

import protocol.PacketOutputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.logging.Level;

public final class TimestampPacket extends Packet {
    public int value;

    public TimestampPacket() {
        super((byte)7);
    }

    /**
     * Sets the fields directly for a message already known, without parsing.
     */
    public TimestampPacket(int sequence, int value) {
        super((byte)7);
        this.sequence = sequence;
        this.value = value;
    }

    /**
     * Parameters come as time, sequence, value, but the wire order is header, time, value; any
     * write failure gives null.
     */
    public static byte[] encode(PacketOutputStream writer, int time, int sequence, int value) {
        try {
            Packet.writeHeader((byte)7, sequence, writer);
            writer.writeInt(time);
            writer.writeInt(value);
            return writer.buffer.toByteArray();
        } catch (Exception e) {
            Level level = Level.SEVERE;
            e.toString();
            return null;
        }
    }

    @Override
    public final boolean read(Packet2 packet) throws IOException {
        this.sequence = packet.sequence;
        DataInputStream stream = new PacketReader(new ByteArrayInputStream(packet.payload));
        stream.readInt();
        this.value = stream.readInt();
        return true;
    }
}
