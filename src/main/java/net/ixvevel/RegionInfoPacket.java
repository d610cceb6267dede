/*
 * Decodes a region entry: an index into RelationState.ERROR_VALUES, a name and an int.
 */
package net.ixvevel;

import app.game.RelationState;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class RegionInfoPacket extends Packet
{
	public RelationState region;
	public String name;
	public int index;

	public RegionInfoPacket(byte id)
	{
		super(id);
	}

	@Override
	public final boolean read(Packet2 packet) throws IOException
	{
		DataInputStream in = new PacketReader(new ByteArrayInputStream(packet.payload));

		int regionIndex = in.readByte();
		// The index byte is signed, so values above 127 arrive negative. Any index outside
		// ERROR_VALUES becomes an IOException instead of an array error.
		if (regionIndex < 0 || regionIndex >= RelationState.ERROR_VALUES.length) throw new IOException("Invalid region index: " + regionIndex);
		region = RelationState.ERROR_VALUES[regionIndex];
		name = in.readUTF();
		index = in.readInt();
		return true;
	}
}
