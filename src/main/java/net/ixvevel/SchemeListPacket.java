/*
 * Decodes a color scheme listing: a scheme index, two scalars and a 24-bit value, then three
 * count-prefixed lists. Two lists hold 24-bit ids and one holds FavoriteGame entries with name
 * colors. Each list is cleared before it is refilled, so a reused instance holds only the latest
 * frame.
 */
package net.ixvevel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import favorites.FavoriteGame;
import app.game.ColorScheme;

public final class SchemeListPacket extends Packet {
	public final ArrayList entries = new ArrayList<>();
	public ColorScheme scheme;
	public int code;
	public int number;
	public int mediumValue;

	public final ArrayList firstIds = new ArrayList<>();
	public final ArrayList secondIds = new ArrayList<>();

	@Override
	public final boolean read(Packet2 frame) throws IOException {
		PacketReader dataInputStream = new PacketReader(new ByteArrayInputStream(frame.payload));
		byte schemeIndex = dataInputStream.readByte();
		// Indexes 0 to 5 pick from ColorScheme.VALUES; any other value, negatives included, maps
		// to NONE.
		this.scheme = (schemeIndex < 0 || schemeIndex >= 6)
				? ColorScheme.NONE
				: ColorScheme.VALUES[schemeIndex];

		this.code = dataInputStream.readByte();
		this.number = dataInputStream.readInt();
		this.mediumValue = dataInputStream.readUInt24();
		// Counts are signed bytes: a negative count skips the loop and leaves the list empty, and
		// at most 127 items are read.
		byte count = dataInputStream.readByte();
		this.firstIds.clear();
		byte index;
		for (index = 0; index < count; index++) {
			int value = dataInputStream.readUInt24();
			this.firstIds.add(Integer.valueOf(value));
		}
		count = dataInputStream.readByte();
		this.secondIds.clear();
		for (index = 0; index < count; index++) {
			int value = dataInputStream.readUInt24();
			this.secondIds.add(Integer.valueOf(value));
		}
		count = dataInputStream.readByte();
		this.entries.clear();
		for (index = 0; index < count; index++) {
			FavoriteGame colorSchemeInfo = new FavoriteGame();
			colorSchemeInfo.id = dataInputStream.readInt();
			colorSchemeInfo.name = dataInputStream.readUTF();
			// A negative color length is rejected, and 0 gives an empty array.
			int length = dataInputStream.readByte();
			if (length < 0)
				throw new IOException("Invalid color entry length: " + length);
			colorSchemeInfo.nameColors = new byte[length];
			dataInputStream.readFully(colorSchemeInfo.nameColors);
			this.entries.add(colorSchemeInfo);
		}

		return true;
	}

	public SchemeListPacket() {
		super((byte) 85);
	}
}
