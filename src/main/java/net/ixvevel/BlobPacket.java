package net.ixvevel;

import skills.BlobFlag;
import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Skill update, type -115: a flag code, then a short-prefixed block of data.
 */
public final class BlobPacket extends Packet {
	public byte[] data;
	public BlobFlag flag;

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
		return true;
	}
}
