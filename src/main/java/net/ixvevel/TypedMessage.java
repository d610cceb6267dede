package net.ixvevel;

import app.game.RelationState;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Message whose payload layout is chosen by {@link #kind}. The payload is
 * read and discarded.
 */
public final class TypedMessage extends Packet {

	/** Selects which payload layout {@link #read} expects. */
	public final int kind;

	/**
	 * Creates an empty message whose concrete variant is selected
	 * by {@code whichEvent}.
	 */
	public TypedMessage(byte event, int whichEvent) {
		super(event);
		// The kind is fixed at construction, so one instance always decodes a single layout.
		kind = whichEvent;
	}

	/**
	 * Decodes a datagram payload according to {@link #kind}. Kind {@code 0}
	 * leaves the sequence untouched; kinds {@code 1}, {@code 2}, {@code 3},
	 * {@code 5} and {@code 6} apply the header's sequence.
	 *
	 * @param packet2 the raw datagram to decode.
	 * @return {@code true} for kinds {@code 0} to {@code 3}, {@code 5} and
	 * {@code 6}; {@code false} otherwise.
	 */
	@Override
	public boolean read(Packet2 packet2) throws IOException {
		switch (kind) {
		case 0:
			// Kind 0 reads only the code byte and, unlike the other kinds, never applies the
			// header sequence.
			DataInputStream dataInputStream = new PacketReader(new ByteArrayInputStream(packet2.payload));
			// the looked-up value is unused; an out-of-range code throws
			byte code = dataInputStream.readByte();
			// Checking bounds first makes a bad code fail as an IOException rather than
			// ArrayIndexOutOfBoundsException.
			if (code < 0 || code >= RelationState.PRESENCE_VALUES.length) {
				throw new IOException("invalid presence code: " + code);
			}
			RelationState state = RelationState.PRESENCE_VALUES[code];
			break;
		case 1:
			sequence = packet2.sequence;
			dataInputStream = new PacketReader(new ByteArrayInputStream(packet2.payload));
			dataInputStream.readInt();
			break;
		case 2:
			sequence = packet2.sequence;
			dataInputStream = new PacketReader(new ByteArrayInputStream(packet2.payload));
			// Kinds 2 and 6 both start with a short and a byte. Only the fields after them differ.
			dataInputStream.readShort();
			dataInputStream.readByte();
			dataInputStream.readInt();
			break;
		case 3:
			sequence = packet2.sequence;
			dataInputStream = new PacketReader(new ByteArrayInputStream(packet2.payload));
			dataInputStream.readInt();
			dataInputStream.readBoolean();
			dataInputStream.readInt();
			break;
		// Kind 4 reads nothing, leaves the sequence untouched and reports false, just like an
		// unknown kind.
		case 4:
			return false;
		case 5:
			sequence = packet2.sequence;
			dataInputStream = new PacketReader(new ByteArrayInputStream(packet2.payload));
			dataInputStream.readInt();
			dataInputStream.readByte();
			dataInputStream.readBoolean();
			// The second boolean decides whether a trailing int follows. If it is false, the
			// payload ends here.
			if (dataInputStream.readBoolean()) {
				dataInputStream.readInt();
			}
			break;
		case 6:
			sequence = packet2.sequence;
			dataInputStream = new PacketReader(new ByteArrayInputStream(packet2.payload));
			dataInputStream.readShort();
			dataInputStream.readByte();
			// Kind 6 reads both booleans unconditionally and always ends with an int.
			dataInputStream.readBoolean();
			dataInputStream.readBoolean();
			dataInputStream.readInt();
			break;
		default:
			return false;
		}
		return true;
	}
}
