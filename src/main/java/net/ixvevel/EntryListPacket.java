/*
 * Parses a list of PacketHeader entries, each an int position, then green, red and blue bytes in
 * that order, then a short duration. The signed count byte is clamped to 0 to 100, so entries past
 * the hundredth are left unread.
 */
package net.ixvevel;

import app.game.PacketHeader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class EntryListPacket extends Packet {
    public ArrayList entries;

    public EntryListPacket(byte type) {
        super(type);
    }

    @Override
    public final boolean read(Packet2 packet) throws IOException {
        DataInputStream stream = new PacketReader(new ByteArrayInputStream(packet.payload));
        byte count = stream.readByte();
        if(count > 100) {
            count = 100;
        }

        // Count bytes from 128 to 255 read as negative and give an empty list.
        if(count < 0) {
            count = 0;
        }

        this.entries = new ArrayList(count);

        for(int i = 0; i < count; ++i) {
            PacketHeader header = new PacketHeader();
            header.position = stream.readInt();
            header.green = stream.readByte();
            header.red = stream.readByte();
            header.blue = stream.readByte();
            header.duration = stream.readShort();
            this.entries.add(header);
        }

        return true;
    }
}
