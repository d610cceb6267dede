/*
 * Extends the alias record with four more flags and a denser layout. All eight booleans share one
 * trailing byte, and no active boolean follows the score. buildAliasUpdate writes the layout that
 * read() expects, under header type -119.
 */
package net.ixvevel;

import protocol.PacketOutputStream;

import app.game.Kind;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.logging.Level;

public final class AliasUpdatePacket extends AliasInfoPacket
{
	public boolean visible;
	public boolean enabled;
	public boolean shared;
	public boolean pinned;

	public AliasUpdatePacket(byte id)
	{
		super(id);
	}

	/**
	 * The alias fills the name slot and the serial fills owner, with score -1 and expiry 0.
	 * totalPlayers fills the rank slot, and isFan fills the lowest flag bit, which read() stores
	 * as locked. Any write failure returns null.
	 */
	public static byte[] buildAliasUpdate(PacketOutputStream out, int seq, String serial, String alias, Kind type, byte[] colors, boolean isFan, int totalPlayers)
	{
		try
		{
			writeHeader((byte) -119, seq, out);
			out.writeUTF(alias);
			out.writeUTF(serial);
			out.writeInt(-1);
			out.writeLong(0L);
			out.writeByte(colors.length);
			out.write(colors, 0, colors.length);
			out.writeByte(type.code);
			out.writeInt(totalPlayers);
			out.writeFlags(new boolean[] { isFan }); //first bit
		}
		catch (Exception e)
		{
			Level severity = Level.SEVERE;
			e.toString();
			return null;
		}

		return out.buffer.toByteArray();
	}

	@Override
	public final boolean read(Packet2 packet) throws IOException
	{
		sequence = packet.sequence;
		PacketReader in = new PacketReader(new ByteArrayInputStream(packet.payload));

		name = in.readUTF();
		owner = in.readUTF();
		score = in.readInt();
		expiry = in.readLong();
		int colorsLength = in.readByte();
		if (colorsLength < 0 || colorsLength > 16) throw new RuntimeException("INVALID ALIAS COLORS LENGTH!");
		colors = new byte[colorsLength];
		in.readFully(colors, 0, colors.length);
		category = Kind.fromCode(in.readByte());
		rank = in.readInt();
		// Bit i of the flag byte fills the i-th field below, lowest bit first, so 0x03 sets locked
		// and active and clears the rest.
		boolean[] bools = in.readBits();
		locked = bools[0];
		active = bools[1];
		favorite = bools[2];
		archived = bools[3];
		visible = bools[4];
		enabled = bools[5];
		shared = bools[6];
		pinned = bools[7];
		return true;
	}
}
