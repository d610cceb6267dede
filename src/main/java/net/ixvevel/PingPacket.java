/*
 * Encodes and decodes a ping message of two ints after the header. encode writes type 80, the
 * given sequence, requestId and a constant 1, returning null if any write fails; read copies the
 * sequence and reads the two ints back into sequence5 and replyFlag, so a message built by encode
 * decodes with replyFlag 1.
 */
package net.ixvevel;

import protocol.PacketOutputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.logging.Level;

public final class PingPacket extends Packet {
    public int sequence5;
    public int replyFlag;

    public PingPacket() {
        super((byte) 80);
    }

    public static byte[] encode(PacketOutputStream out, int seq, int requestId) {
        try {
            Packet.writeHeader((byte) 80, seq, out);
            out.writeInt(requestId);
            out.writeInt(1);
        } catch (Exception e) {
            Level level = Level.SEVERE;
            e.toString();
            return null;
        }

        return out.buffer.toByteArray();
    }

    @Override
    public final boolean read(Packet2 packet) throws IOException {
        this.sequence = packet.sequence;
        // The cast throws ClassCastException for a packet that is not a RawPacket, before the
        // payload is read.
        RawPacket raw = (RawPacket) packet;
        DataInputStream stream = new PacketReader(new ByteArrayInputStream(packet.payload));
        this.sequence5 = stream.readInt();
        this.replyFlag = stream.readInt();
        return true;
    }

    @Override
    public final String toString() {
        // Prints the three numbers separated by single spaces, for example 3 7 1.
        return this.sequence + " " + this.sequence5 + " " + this.replyFlag;
    }
}
