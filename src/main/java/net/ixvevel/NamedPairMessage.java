package net.ixvevel;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Message whose payload is a UTF string (the text GameSession hands on with the result)
 * followed by two integers (for a friend chat line, 46: the sending account, then the receiving one).
 */
public final class NamedPairMessage extends Packet {

	public String name;

	public int rowIndex;

	public int columnIndex;

	/** Creates an empty message tagged with the given packet type. */
	public NamedPairMessage(byte event) {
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
		DataInputStream dataInputStream = new PacketReader(new ByteArrayInputStream(packet2.payload));
		name = dataInputStream.readUTF();
		// The row is read before the column to match the payload order. Reversing the reads would
		// swap the two values silently.
		rowIndex = dataInputStream.readInt();
		columnIndex = dataInputStream.readInt();
		return true;
	}
}
