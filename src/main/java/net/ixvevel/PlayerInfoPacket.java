/*
 * Parses a player entry: an int index, a name, a color index mapped through PersonEventData, and
 * two level bytes.
 */
package net.ixvevel;

import social.PersonEventData;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class PlayerInfoPacket extends Packet {
    public int index;
    public String name;
    public PersonEventData color;
    public byte minLevel;
    public byte maxLevel;

    public PlayerInfoPacket(byte type) {
        super(type);
    }

    @Override
    public final boolean read(Packet2 packet) throws IOException {
        DataInputStream stream = new PacketReader(new ByteArrayInputStream(packet.payload));
        this.index = stream.readInt();
        this.name = stream.readUTF();
        byte colorIndex = stream.readByte();
        // NONE is the default and stays for any index outside 0 to 5; for example 9 or -1 leaves
        // NONE.
        this.color = PersonEventData.NONE;
        if(colorIndex >= 0 && colorIndex < 6) {
            this.color = PersonEventData.VALUES[colorIndex];
        }

        // Both level bounds are stored as read, with no check of min against max.
        this.minLevel = stream.readByte();
        this.maxLevel = stream.readByte();
        return true;
    }
}
