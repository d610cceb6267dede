package protocol;

import net.ixvevel.Packet;
import net.ixvevel.Packet2;
import net.ixvevel.PacketReader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

import social.MemberEntry;
import social.RequestResult;

public final class SocialResultPacket extends Packet {
    public long requestId;
    public RequestResult result;
    public int targetId;
    public ArrayList entries;

    @Override
    public final boolean read(Packet2 raw) throws IOException {
        DataInputStream stream = new PacketReader(new ByteArrayInputStream(raw.payload));
        requestId = stream.readLong();
        byte resultId = stream.readByte();
        this.result = resultId >= 0 && resultId < 7 ? RequestResult.VALUES[resultId] : RequestResult.DEFAULT;
        targetId = stream.readInt();
        RequestResult result = this.result;
        // only result code 2 carries a list of entries
        if (result != null && 2 == result.code) {
            byte entryCount = stream.readByte();
            entries = new ArrayList<>(entryCount);
            for (int i = 0; i < entryCount; i++) {
                MemberEntry entry = new MemberEntry();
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
