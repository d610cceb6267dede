/*
 * Decodes an account record into public fields and builds two outgoing account messages, both
 * under header type 0x09. The builders follow read()'s field order: username, display name, type
 * byte, level int, creation time, colour bytes, an int that read() skips, then a flag byte.
 */
package net.ixvevel;

import protocol.PacketOutputStream;

import app.game.Rank;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class AccountPacket extends Packet
{
	public String username, displayName;
	public Rank accountType;
	public long createdAt;
	public byte[] colors;
	public int level;
	public boolean muted, banned, vip, tutorial, bonus;

	public AccountPacket(byte id)
	{
		super(id);
	}

	/**
	 * Writes an empty username, the serial as display name, level -1, creation time 0 and no
	 * colours. The level argument lands in the int that read() skips. If any write throws, it logs
	 * the exception and returns null.
	 */
	public static byte[] buildAccountRequest(PacketOutputStream out, int seq, String serial, int level)
	{
		try
		{
			writeHeader((byte) 0x09, seq, out);
			out.writeUTF("");
			out.writeUTF(serial);
			out.writeByte(0);
			out.writeInt(-1);
			out.writeLong(0L);
			out.writeByte(0); //no colors
			out.writeInt(level);
			out.writeFlags(new boolean[] { });
		}
		catch (Exception e)
		{
			Level severity = Level.SEVERE;
			Logger.getLogger(AccountPacket.class.getName()).log(severity, "Failed to build account request", e);
			return null;
		}

		return out.buffer.toByteArray();
	}

	/**
	 * Writes the name under username SERVER with only the tutorial flag set. read() rejects colour
	 * arrays longer than 16 bytes. Any exception returns null without logging.
	 */
	public static byte[] buildAccountUpdate(PacketOutputStream out, int seq, byte[] colors, String name, long createdAt)
	{
		try
		{
			writeHeader((byte) 0x09, seq, out);
			out.writeUTF("SERVER");
			out.writeUTF(name);
			out.writeByte(0);
			out.writeInt(-1);
			out.writeLong(createdAt);
			out.writeByte(colors.length); //account colors length
			out.write(colors, 0, colors.length);
			out.writeInt(0);
			out.writeFlags(new boolean[] { false, false, false, true, false }); //muted, banned, vip, tutorial, bonus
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

		username = in.readUTF();
		displayName = in.readUTF();
		int typeCode = in.readByte();
		// Type bytes outside 0..6 fall back to index 0, so a byte of 9 or -3 maps to
		// Rank.VALUES[0].
		if (typeCode < 0 || typeCode >= 7) typeCode = 0;
		accountType = Rank.VALUES[typeCode];
		level = in.readInt();
		createdAt = in.readLong();
		int colorsLength = in.readByte(); //account colors length
		// The length byte is signed and must be 0..16. A sent 200 reads as -56 and aborts the
		// read.
		if (colorsLength < 0 || colorsLength > 16) throw new RuntimeException("INVALID ACCOUNT COLORS LENGTH!");
		colors = new byte[colorsLength];
		in.readFully(colors, 0, colors.length); //account colors
		in.readInt(); //ignored
		// The flag byte is optional: when the payload ends here, the five booleans keep their
		// previous values. readBits returns eight entries, so indices 0..4 are in range.
		if (in.available() > 0)
		{
			boolean[] bools = in.readBits();
			muted = bools[0];
			banned = bools[1];
			vip = bools[2];
			tutorial = bools[3];
			bonus = bools[4];
		}
		return true;
	}
}
