package net.ixvevel;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Message whose payload (int, int, UTF string, four ints) is read and
 * discarded; only the header's sequence is kept.
 */
public final class SkipMessage extends Packet {

	/** Creates an empty message tagged with the given packet type. */
	public SkipMessage(byte event) {
		super(event);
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
		// Every field is read even though none is kept, so a payload shorter than this layout
		// still fails with an IOException.
		in.readInt();
		in.readInt();
		in.readUTF();
		in.readInt();
		in.readInt();
		in.readInt();
		in.readInt();
		return true;
	}
}
