/*
 * Decodes the result of a group request: the request id, a result looked up by index and a target
 * id. Only for result code 2 does it also read a counted list of GroupMember entries of id and
 * name.
 */
package protocol;

import net.ixvevel.Packet;
import net.ixvevel.Packet2;
import net.ixvevel.PacketReader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

import group.GroupMember;
import group.GroupResult;

public final class SocialResultPacket extends Packet {
    public long requestId;
    public GroupResult result;
    public int targetId;
    /**
     * Replaced only for result code 2; other results leave it as it was, null on a fresh instance.
     */
    public ArrayList entries;

    @Override
    public final boolean read(Packet2 raw) throws IOException {
        DataInputStream stream = new PacketReader(new ByteArrayInputStream(raw.payload));
        requestId = stream.readLong();
        byte resultId = stream.readByte();
        // Indices 0..6 map into GroupResult.VALUES; any other byte uses GroupResult.DEFAULT.
        this.result = resultId >= 0 && resultId < 7 ? GroupResult.VALUES[resultId] : GroupResult.DEFAULT;
        targetId = stream.readInt();
        GroupResult result = this.result;
        // only result code 2 carries a list of entries
        if (result != null && 2 == result.code) {
            byte entryCount = stream.readByte();
            // A negative count throws IllegalArgumentException from the ArrayList constructor;
            // zero gives an empty list.
            entries = new ArrayList<>(entryCount);
            for (int i = 0; i < entryCount; i++) {
                GroupMember entry = new GroupMember();
                entry.id = stream.readInt();
                entry.name = stream.readUTF();
                entries.add(entry);
            }
        }
        return true;
    }

    public SocialResultPacket(byte opcode) {
        super(opcode);
    }
}
