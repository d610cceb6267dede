/*
 * Reads one boolean from a message's payload into flag and copies the message's sequence.
 */
package net.ixvevel;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class FlagPacket extends Packet {
    public boolean flag;

    public FlagPacket(byte paramByte) {
        super(paramByte);
    }

    @Override
    public final boolean read(Packet2 packet2) throws IOException {
        this.sequence = packet2.sequence;
        PacketReader dataInputStream = new PacketReader(new ByteArrayInputStream(packet2.payload));
        this.flag = dataInputStream.readBoolean();
        return true;
    }
}
