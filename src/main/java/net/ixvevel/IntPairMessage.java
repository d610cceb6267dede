package net.ixvevel;

import protocol.PacketOutputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Message carrying two integers followed by an empty string.
 *
 * <p>
 * Payload layout after the header:
 * <pre>
 *   int, int, UTF string
 * </pre>
 */
public final class IntPairMessage extends Packet {

	public int total;

	public int current;

	/** Creates an empty message tagged with its packet type. */
	public IntPairMessage() {
		super((byte) 81);
	}

	/**
	 * Encodes a message of this type into the writer's buffer.
	 *
	 * @param out writer that receives the header and payload.
	 * @param one first integer of the payload.
	 * @param two second integer of the payload.
	 * @param three value passed on to the header.
	 * @return the buffer's bytes, or {@code null} if writing fails.
	 */
	public static byte[] encode(PacketOutputStream out, int one, int two, int three) {
		try {
			// The header goes first so the type byte and header value precede the payload that
			// read() expects: int, int, then UTF string.
			writeHeader((byte) 81, three, out);
			out.writeInt(one);
			out.writeInt(two);
			// The empty string keeps the trailing field that read() consumes with readUTF, so both
			// sides stay aligned.
			out.writeUTF("");
		} catch (Exception e) {
			Level level = Level.SEVERE;
			Logger.getLogger(IntPairMessage.class.getName()).log(level, "Failed to encode message", e);
			return null;
		}
		return out.buffer.toByteArray();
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
		// The fields are read in payload order, total before current. Swapping them would mix up
		// the two values without any error.
		total = in.readInt();
		current = in.readInt();
		// The trailing string is read only to consume it, and its value is dropped.
		in.readUTF();
		return true;
	}
}
