package net.ixvevel;

import app.game.RelationState;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Message carrying a presence flag, a {@link RelationState} code, an
 * optional label with an amount (only kept when the flag is set) and a
 * trailing integer that is skipped.
 */
public final class OptionalNameMessage extends Packet {

	public String label;

	public int amount;

	public RelationState category;

	/** Creates an empty message tagged with the given packet type. */
	public OptionalNameMessage(byte type) {
		super(type);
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
		// The flag is read first because it decides whether label and amount are present.
		boolean bp = in.readBoolean();
		byte code = in.readByte();
		RelationState j;
		// codes outside 0..9 fall back to ERROR
		if (code >= 0) {
			// The bound 10 is fixed rather than taken from the array length, so ERROR_VALUES must
			// hold at least 10 entries.
			RelationState[] mottoKinds1 = RelationState.ERROR_VALUES;
			if (code < 10) {
				j = mottoKinds1[code];
			} else {
				j = RelationState.ERROR;
			}
		} else {
			j = RelationState.ERROR;
		}
		category = j;
		if (bp) {
			label = in.readUTF();
			amount = in.readInt();
		} else {
			// Without the flag, the int in amount's place is skipped, so amount keeps its previous
			// value.
			label = null;
			in.readInt();
		}
		// The trailing int is always read and dropped.
		in.readInt();
		return true;
	}
}
