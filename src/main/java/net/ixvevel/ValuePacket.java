/*
 * Reads a code byte followed by two ints, stored as first and second in that order, and copies the
 * message's sequence.
 */
package net.ixvevel;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class ValuePacket extends Packet {
    public byte code;
    public int second;
    public int first;

    public ValuePacket(byte paramByte) {
        super(paramByte);
    }

    @Override
    public final boolean read(Packet2 packet2) throws IOException {
        this.sequence = packet2.sequence;
        DataInputStream dataInputStream = new PacketReader(new ByteArrayInputStream(packet2.payload));
        this.code = dataInputStream.readByte();
        this.first = dataInputStream.readInt();
        this.second = dataInputStream.readInt();
        return true;
    }
}
