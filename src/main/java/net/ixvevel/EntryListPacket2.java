/*
 * Decodes a type-51 list message: a header with a sequence, an enabled flag and a mode, followed
 * by a counted list of GameInfo entries. Fields are read strictly in payload order, so each one is
 * found only by the bytes consumed before it.
 */
package net.ixvevel;

import app.ranking.CellType;
import app.ranking.GameInfo;
import app.ranking.GameMode;
import com.google.android.gms.internal.ads.lc1;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class EntryListPacket2 extends Packet {
    public int sequence3;
    public CellType mode;
    public boolean enabled;
    public final ArrayList entries;

    public EntryListPacket2() {
        super((byte) 51);
        this.entries = new ArrayList<>();
    }

    @Override
    public final boolean read(Packet2 packet2) throws IOException {
        DataInputStream dis = new PacketReader(new ByteArrayInputStream(packet2.payload));
        sequence3 = dis.readInt();
        // Bit 0 holds enabled and bits 1–7 hold the mode index, e.g. 0x07 gives enabled true and
        // mode 3; the masked shift is 0..127, and values of 5 or more fall back to 0.
        byte firstFlags = dis.readByte();
        enabled = (byte) (firstFlags & 1) == 1;
        byte mode = (byte) ((firstFlags & 254) >>> 1);
        if (mode >= 5) mode = 0;
        this.mode = CellType.VALUES[mode];

        // The count is a signed byte, so a value above 127 is negative and the loop adds nothing;
        // the list is cleared first so it holds only this payload's entries.
        byte size = dis.readByte();
        ArrayList entries = this.entries;
        entries.clear();
        for (int i = 0; i < size; i++) {
            GameInfo entry = new GameInfo();
            entry.name = dis.readUTF();

            int byteSize = dis.readUnsignedByte();
            byte[] bytes = new byte[byteSize];
            entry.data = bytes;
            dis.readFully(bytes);
            entry.slot = dis.readInt();

            // Bits 4–6 give the mode code and bit 7 the private flag, e.g. 0xA0 gives code 2 and
            // private true.
            byte second = dis.readByte();
            byte gameMode = (byte) ((second & 112) >>> 4);
            byte directMessages = (byte) ((second & 128) >>> 7);
            entry.isPrivate = directMessages == 1;
            GameMode entryMode = GameMode.fromCode(gameMode);
            entry.mode = entryMode;
            byte modeCode = entryMode.code;
            lc1.d(entryMode);

            entry.rating = dis.readByte();
            entries.add(entry);
        }
        return true;
    }
}
