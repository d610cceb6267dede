/*
 * Parses a payload of an unsigned count byte, that many ints and one trailing int that is read and
 * discarded. The constructor decides the storage. The byte constructor allocates a new int[] on
 * each read. The no-arg constructor fixes type 65 and reuses one ArrayList, clearing and refilling
 * it, so anyone holding that list sees it change.
 */
package net.ixvevel;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class IntListPacket extends Packet {
    // 0: values holds an int[]; otherwise an ArrayList of Integer
    public final int mode;
    /**
     * Cast according to mode; a mode 0 object holds null here until its first read.
     */
    public Object values;
    public int count;

    public IntListPacket(byte type) {
        super(type);
        this.mode = 0;
    }

    public IntListPacket() {
        super((byte)65);
        this.mode = 1;
        this.values = new ArrayList();
        this.count = 0;
    }

    @Override
    public final boolean read(Packet2 packet) throws IOException {
        switch(this.mode) {
        case 0: {
            this.sequence = packet.sequence;
            DataInputStream stream = new PacketReader(new ByteArrayInputStream(packet.payload));
            // Masking with 255 gives counts from 0 to 255. The other mode masks the count
            // the same way.
            this.values = new int[this.count = stream.readByte() & 255];
            for(int i = 0; i < this.count; ++i) {
                ((int[])this.values)[i] = stream.readInt();
            }
            stream.readInt();
            break;
        }
        default: {
            this.sequence = packet.sequence;
            DataInputStream stream = new PacketReader(new ByteArrayInputStream(packet.payload));
            this.count = stream.readByte() & 255;
            ArrayList list = (ArrayList)this.values;
            list.clear();
            for(int i = 0; i < this.count; ++i) {
                list.add(stream.readInt());
            }
            stream.readInt();
            break;
        }
        }
        return true;
    }
}
