package net.ixvevel;

import skills.BlobFlag;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.logging.Level;

import protocol.PacketOutputStream;

/**
 * Skill update, type -115: a flag code, then a short-prefixed block of data, then whether the
 * update changes the skill tree (hasUpdate) and whether it clears it (cleared; otherwise the
 * flag's skill is added). The two booleans are this project's layout: the game's own is not in
 * the source. encode() writes what read() reads.
 */
public final class BlobPacket extends Packet {
	public byte[] data;
	public BlobFlag flag;
	public boolean hasUpdate;
	public boolean cleared;

	public BlobPacket(byte type) {
		super(type);
	}

	@Override
	public final boolean read(Packet2 packet) throws IOException {
		this.sequence = packet.sequence;
		PacketReader reader = new PacketReader(new ByteArrayInputStream(packet.payload));
		byte code = reader.readByte();
		this.flag = code >= 0 && code < BlobFlag.VALUES.length ? BlobFlag.VALUES[code] : BlobFlag.NONE;
		this.data = new byte[reader.readUnsignedShort()];
		reader.readFully(this.data);
		this.hasUpdate = reader.readBoolean();
		this.cleared = reader.readBoolean();
		return true;
	}

	/**
	 * Returns null if writing fails, like the other encoders.
	 */
	public static byte[] encode(PacketOutputStream writer, int sequence, BlobFlag flag, byte[] data, boolean hasUpdate, boolean cleared) {
		try {
			writeHeader((byte) -115, sequence, writer);
			writer.writeByte(flag.ordinal());
			writer.writeShort(data.length);
			writer.write(data);
			writer.writeBoolean(hasUpdate);
			writer.writeBoolean(cleared);
		} catch (Exception e) {
			Level level = Level.SEVERE;
			e.toString();
			return null;
		}
		return writer.buffer.toByteArray();
	}
}
