/*
 * Decodes a type-113 roster message: an alert kind, a level, a count, and a counted list of id and
 * name pairs turned into ServerEntry objects.
 */
package net.ixvevel;

import lobby.ServerEntry;
import app.game.AlertKind;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class RosterPacket extends Packet {
    public final ArrayList members;
    public int count;
    public int level;
    public AlertKind kind;

    public RosterPacket() {
        super((byte) 113);
        this.members = new ArrayList<>();
    }

    @Override
    public final boolean read(Packet2 packet2) throws IOException {
        DataInputStream dis = new PacketReader(new ByteArrayInputStream(packet2.payload));
        byte groupIndex = dis.readByte();
        try {
            // A negative or too-large index falls back to AlertKind.DEFAULT.
            this.kind = AlertKind.VALUES[(int) groupIndex];
        } catch (Exception e) {
            this.kind = AlertKind.DEFAULT;
        }

        this.level = dis.readByte();
        this.count = dis.readShort();
        // Entries are appended to members; a count byte above 127 reads as negative and the loop
        // adds nothing.
        byte entryCount = dis.readByte();
        for (int i = 0; i < entryCount; i++) {
            int id = dis.readInt();
            String name = dis.readUTF();
            ServerEntry entry = new ServerEntry(id, name);
            this.members.add(entry);
        }
        return true;
    }
}
