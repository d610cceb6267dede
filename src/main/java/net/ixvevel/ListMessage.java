package net.ixvevel;

import app.match.GameMode;
import app.match.Tier;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * List message: a title, a version, a packed flags byte (tier, enabled,
 * mode, visibility) and a number of entries, each with a name, an id, a
 * packed flag/quality byte and a level.
 */
public final class ListMessage extends Packet {

	public final ArrayList<Integer> ids = new ArrayList<>();

	public final ArrayList<String> names = new ArrayList<>();

	public final ArrayList<GameMode> qualities = new ArrayList<>();

	public final ArrayList<Boolean> flags = new ArrayList<>();

	public final ArrayList<Integer> levels = new ArrayList<>();

	public int version;

	public String title;

	public Tier tier;

	public boolean enabled;

	public int mode;

	public int visibility;

	public int size;

	/** Creates an empty message tagged with its packet type. */
	public ListMessage() {
		super((byte) 67);
		version = 0;
		title = "";
		tier = Tier.NONE;
		enabled = false;
		mode = 0;
		visibility = 0;
		size = 0;
	}

	/**
	 * Decodes a datagram payload into this message's fields. The header's
	 * sequence is not applied.
	 *
	 * @param packet2 the raw datagram to decode.
	 * @return {@code true}; decode failures surface as {@link java.io.IOException}.
	 */
	@Override
	public boolean read(Packet2 packet2) throws IOException {
		DataInputStream in = new PacketReader(new ByteArrayInputStream(packet2.payload));

		title = in.readUTF();
		version = in.readInt();
		// bits 0-2 tier, bit 3 enabled, bits 4-5 mode, bits 6-7 visibility
		byte pd = in.readByte();
		// Example: a byte of 181 (0b10110101) gives tier 5, enabled false, mode 3 and visibility
		// 2. The masks strip sign extension before shifting.
		byte ptr = (byte) (pd & 7);
		enabled = (byte) ((pd & 8) >>> 3) == 1;
		mode = (byte) ((pd & 48) >>> 4);
		visibility = (byte) ((pd & 192) >>> 6);
		this.tier = Tier.NONE;
		// Codes 6 and 7 fall back to NONE. Tier.VALUES must hold at least six entries.
		if (ptr < 6) {
			this.tier = Tier.VALUES[ptr];
		}
		// The count is a signed byte, so values above 127 read as negative and the loop is
		// skipped.
		size = in.readByte();
		ids.clear();
		names.clear();
		flags.clear();
		qualities.clear();
		levels.clear();
		for (int i = 0; i < size; i++) {
			names.add(in.readUTF());
			ids.add(in.readInt());
			// bit 0 flag, bits 1-2 quality
			byte b = in.readByte();
			boolean playing = (byte) (b & 1) == 1;
			flags.add(playing);
			// Quality values 2 and 3 both map to TWO_V_TWO. GameMode.VALUES must hold at least two
			// entries.
			byte by = (byte) ((b & 6) >>> 1);
			GameMode quality = by < 2 ? GameMode.VALUES[by] : GameMode.TWO_V_TWO;
			qualities.add(quality);
			// The level is a signed byte widened to int, so it ranges from -128 to 127.
			int level = in.readByte();
			levels.add(level);
		}
		return true;
	}
}
