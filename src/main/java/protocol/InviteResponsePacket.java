/*
 * Decodes the answer to an invite request: the request id, the target's id and a result looked up
 * by index. For results whose code is 1 or 2 it also reads the clan id and clan name.
 */
package protocol;

import net.ixvevel.Packet;
import net.ixvevel.Packet2;
import net.ixvevel.PacketReader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import social.InviteResult;

public final class InviteResponsePacket extends Packet {
    public long requestId;
    public int targetId;
    public InviteResult result;
    public int clanId;
    public String clanName;

    @Override
    public final boolean read(Packet2 raw) throws IOException {
        DataInputStream stream = new PacketReader(new ByteArrayInputStream(raw.payload));
        requestId = stream.readLong();
        targetId = stream.readInt();
        byte resultId = stream.readByte();
        InviteResult result;
        // Only indices 0..2 map into InviteResult.VALUES; any other byte uses
        // InviteResult.DEFAULT.
        if (resultId >= 0 && resultId < 3) {
            result = InviteResult.VALUES[resultId];
        } else {
            result = InviteResult.DEFAULT;
        }
        this.result = result;
        byte code = result.code;
        // only result codes 1 and 2 carry the clan details
        if (code != 1 && code != 2) {
            // Returning early leaves clanId and clanName at their previous values, so they are
            // meaningful only for codes 1 and 2.
            return true;
        }
        clanId = stream.readInt();
        clanName = stream.readUTF();
        return true;
    }

    public InviteResponsePacket(byte opcode) {
        super(opcode);
    }
}
