package net.ixvevel;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.logging.Level;

import app.match.Tier;
import protocol.PacketOutputStream;

public final class WorldInfoPacket extends Packet
{
	public int version, revision;
	public String title;
	public long timestamp;
	/**
	 * The arena status GameSession.onArenaStatus keeps. It follows the ignored int: this
	 * project's layout (the game's own is not in the source); an index outside VALUES is NONE.
	 */
	public Tier status = Tier.NONE;
	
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
		byte statusIndex = in.readByte();
		status = statusIndex >= 0 && statusIndex < Tier.VALUES.length ? Tier.VALUES[statusIndex] : Tier.NONE;
		return true;
	}

	/**
	 * Writes what read() reads (type 70, a server message without sequence bytes, like the other
	 * types the client reads from byte 1); returns null if writing fails, like the other encoders.
	 */
	public static byte[] encode(PacketOutputStream writer, int version, int revision, String title, long timestamp, Tier status) {
		try {
			reg(writer, (byte) 70);
			writer.writeInt(version);
			writer.writeInt(revision);
			writer.writeUTF(title);
			writer.writeLong(timestamp);
			writer.writeInt(0);
			writer.writeByte(status.code);
		} catch (Exception e) {
			Level level = Level.SEVERE;
			e.toString();
			return null;
		}
		return writer.buffer.toByteArray();
	}
}
