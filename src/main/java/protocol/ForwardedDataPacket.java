/*
 * Parses a forwarded data record on a channel: a type byte, the sender's id and a length-prefixed
 * byte block kept as data. It then consumes a second, short-length block without keeping it. It
 * keeps the raw message object alongside the decoded fields.
 */
package protocol;

import net.ixvevel.Packet2;
import net.ixvevel.PacketReader;
import net.ixvevel.RawPacket;
import net.ixvevel.EntityUpdatePacket2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class ForwardedDataPacket extends EntityUpdatePacket2 {
    public byte type;
    public int senderId;
    public byte[] data;

    @Override
    public final boolean read(Packet2 raw) throws IOException {
        sequence = raw.sequence;
        // The cast requires the incoming packet to be a RawPacket; any other Packet2 subtype
        // throws ClassCastException here.
        rawMessage = (RawPacket) raw;
        DataInputStream stream = new PacketReader(new ByteArrayInputStream(raw.payload));
        type = stream.readByte();
        senderId = stream.readInt();
        byte dataLength = stream.readByte();
        // The length is a signed byte, so data holds at most 127 bytes.
        stream.readFully(data = new byte[dataLength], 0, dataLength);
        // the trailing block is skipped
        stream.readFully(new byte[stream.readShort()]);
        return true;
    }

    public ForwardedDataPacket(byte opcode, int channel) {
        super(opcode, channel);
    }
}
