/*
 * Decodes a player's account name, alias, id, creation time, alias colours and style from a
 * payload. It also reads an optional trailing flag set. It copies the raw sequence number so the
 * caller can match the reply.
 */
package protocol;

import net.ixvevel.Packet;
import net.ixvevel.Packet2;
import net.ixvevel.PacketReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import app.game.Kind;

public final class AliasInfoPacket extends Packet {
    public String accountName;
    public Kind style;
    public byte[] aliasColors;
    public String alias;
    public int accountId;
    public long createdAt;
    public boolean admin;
    public boolean moderator;
    public boolean premium;
    public boolean server;
    public boolean verified;

    @Override
    public final boolean read(Packet2 raw) throws IOException {
        sequence = raw.sequence;
        PacketReader in = new PacketReader(new ByteArrayInputStream(raw.payload));
        accountName = in.readUTF();
        alias = in.readUTF();
        accountId = in.readInt();
        createdAt = in.readLong();
        byte colorsLength = in.readByte();
        // The array is allocated before the bound check, so a negative length fails at allocation
        // and a length over 16 throws the RuntimeException below.
        byte[] colors = aliasColors = new byte[colorsLength];
        if (colorsLength > 16) {
            throw new RuntimeException("INVALID ALIAS COLORS LENGTH!");
        }
        in.readFully(colors, 0, colorsLength);
        style = Kind.fromCode(in.readByte());
        // The flag set is read only if bytes remain; payloads without it leave the five flags at
        // their current values, false on a fresh instance.
        if (in.available() > 0) {
            boolean[] flags = in.readBits();
            admin = flags[0];
            moderator = flags[1];
            premium = flags[2];
            server = flags[3];
            verified = flags[4];
        }
        return true;
    }

    public AliasInfoPacket(byte opcode) {
        super(opcode);
    }
}
