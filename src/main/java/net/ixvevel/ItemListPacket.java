/*
 * Parses type 64 item lists into three parallel lists, where index i of ids, kinds and flags
 * describes the same entry; each read clears and refills the same list objects.
 */
package net.ixvevel;

import app.match.Tier;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class ItemListPacket extends Packet {
    public final ArrayList ids;
    public final ArrayList kinds;
    public final ArrayList flags;

    public ItemListPacket() {
        super((byte)64);
        this.ids = new ArrayList();
        this.kinds = new ArrayList();
        this.flags = new ArrayList();
    }

    @Override
    public final boolean read(Packet2 packet) throws IOException {
        DataInputStream stream = new PacketReader(new ByteArrayInputStream(packet.payload));
        // The count is signed, so a byte of 128 or more reads as negative and leaves all three
        // lists empty.
        byte count = stream.readByte();
        ArrayList ids = this.ids;
        ids.clear();
        ArrayList kinds = this.kinds;
        kinds.clear();
        ArrayList flags = this.flags;
        flags.clear();
        for(int i = 0; i < count; ++i) {
            ids.add(stream.readInt());
            byte kind = stream.readByte();
            // Kind codes 0 to 5 map to Tier.VALUES; any other becomes Tier.NONE.
            kinds.add(kind >= 0 && kind < 6 ? Tier.VALUES[kind] : Tier.NONE);
            flags.add(stream.readByte());
        }
        return true;
    }
}
