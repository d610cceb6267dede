package net.ixvevel;

import app.game.Kind;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Message with a float scale and a list of entries (name, Kind, 0 to 16 color bytes, int value),
 * followed by a flags int.
 */
public final class ColorAliasMessage extends Packet {

	public final ArrayList<String> names = new ArrayList<>();

	public final ArrayList<Kind> types = new ArrayList<>();

	public final ArrayList<byte[]> colors = new ArrayList<>();

	public final ArrayList<Integer> values = new ArrayList<>();

	public int flags;

	public float scale;

	public byte entryCount;

	/** Creates an empty message tagged with its packet type. */
	public ColorAliasMessage() {
		super((byte) 31);
		flags = 0;
	}

	/**
	 * Decodes a datagram payload into this message's fields. The header's
	 * sequence is applied unconditionally.
	 *
	 * @param packet2 the raw datagram to decode.
	 * @return {@code true}; decode failures surface as {@link java.io.IOException}.
	 */
	@Override
	public boolean read(Packet2 packet2) throws IOException {
		sequence = packet2.sequence;
		DataInputStream in = new PacketReader(new ByteArrayInputStream(packet2.payload));
		scale = in.readFloat();
		// The count is a signed byte, so a value above 127 reads as negative and the loop runs
		// zero times.
		entryCount = in.readByte();
		// The lists are cleared so that a reused message holds only this payload's entries.
		names.clear();
		types.clear();
		colors.clear();
		values.clear();
		for (int entryVar = 0; entryVar < entryCount; entryVar++) {
			names.add(in.readUTF());
			types.add(Kind.fromCode(in.readByte()));
			byte cl = in.readByte();
			// The length is bounded before the array is allocated, so no entry ever holds more
			// than 16 color bytes.
			if (cl < 0 || cl > 16) {
				throw new RuntimeException("INVALID ALIAS COLORS LENGTH!");
			}
			byte[] bytes = new byte[cl];
			colors.add(bytes);
			in.readFully(bytes, 0, cl);
			values.add(in.readInt());
		}
		flags = in.readInt();
		return true;
	}
}
