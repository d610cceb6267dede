package net.ixvevel;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class WorldInfoPacket extends Packet
{
	public int version, revision;
	public String title;
	public long timestamp;
	
	public WorldInfoPacket(byte id)
	{
		super(id);
	}
	
	@Override
	public final boolean read(Packet2 packet) throws IOException
	{
		sequence = packet.sequence;
		DataInputStream in = new PacketReader(new ByteArrayInputStream(packet.payload));

		version = in.readInt();
		revision = in.readInt();
		title = in.readUTF();
		// Titles longer than 200 chars are cut to their first 200, so later code can rely on that
		// bound.
		if (title.length() > 200) title = title.substring(0, 200);
		timestamp = in.readLong();
		in.readInt(); //ignored
		return true;
	}
}
