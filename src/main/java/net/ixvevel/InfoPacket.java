/*
 * Steps through an info payload in order (int, int, UTF string, int, byte, short) and keeps none
 * of the values; only the sequence is copied.
 */
package net.ixvevel;

import app.game.Category;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class InfoPacket extends Packet {

    public InfoPacket(byte paramByte) {
        super(paramByte);
    }

    @Override
    public final boolean read(Packet2 packet2) throws IOException {
        this.sequence = packet2.sequence;
        DataInputStream dataInputStream = new PacketReader(new ByteArrayInputStream(packet2.payload));
        dataInputStream.readInt();
        dataInputStream.readInt();
        dataInputStream.readUTF();
        dataInputStream.readInt();
        byte b = dataInputStream.readByte();
        // The byte is used as a Category index only when it is in 0..9.
        if (b >= 0 && b < 10) {
            Category category = Category.VALUES[b];
        }
        dataInputStream.readShort();
        return true;
    }
}
