/*
 * Decodes a scheme status frame in one pass: a scheme index (0 to 5, otherwise NONE), an int
 * count, then the enabled and locked flags, overwriting the defaults that Packet.create presets.
 */
package net.ixvevel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import app.game.ColorScheme;

public final class SchemeStatusPacket extends Packet {
	public int count;
	public boolean enabled;
	public boolean locked;
	public ColorScheme status;

	@Override
	public final boolean read(Packet2 frame) throws IOException {
		PacketReader dataInputStream = new PacketReader(new ByteArrayInputStream(frame.payload));

		byte schemeIndex = dataInputStream.readByte();
		this.status = (schemeIndex < 0 || schemeIndex >= 6)
				? ColorScheme.NONE
				: ColorScheme.VALUES[schemeIndex];

		this.count = dataInputStream.readInt();
		this.enabled = dataInputStream.readBoolean();
		this.locked = dataInputStream.readBoolean();
		return true;

	}

	/**
	 * The caller supplies type; Packet.create passes 89.
	 */
	public SchemeStatusPacket(byte type) {
		super(type);

	}
}
