/*
 * Decodes an alias record into public fields, reading strings, numbers and single-byte booleans in
 * a fixed order; AliasUpdatePacket reuses these fields with a different layout.
 */
package net.ixvevel;

import app.game.Kind;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class AliasInfoPacket extends Packet
{
	public byte[] colors;
	public int score, rank;
	public String name, owner;
	public long expiry;
	public Kind category;
	public boolean active, locked, favorite, archived;

	public AliasInfoPacket(byte id)
	{
		super(id);
	}

	@Override
	public boolean read(Packet2 packet) throws IOException
	{
		sequence = packet.sequence;
		DataInputStream in = new PacketReader(new ByteArrayInputStream(packet.payload));

		name = in.readUTF();
		owner = in.readUTF();
		score = in.readInt();
		active = in.readBoolean();
		expiry = in.readLong();
		int colorsLength = in.readByte();
		// The colour length is a signed byte and must be 0..16; anything else aborts the read with
		// a RuntimeException.
		if (colorsLength < 0 || colorsLength > 16) throw new RuntimeException("INVALID ALIAS COLORS LENGTH!");
		colors = new byte[colorsLength];
		in.readFully(colors, 0, colors.length);
		locked = in.readBoolean();
		category = Kind.fromCode(in.readByte());
		rank = in.readInt();
		favorite = in.readBoolean();
		archived = in.readBoolean();
		return true;
	}
}
