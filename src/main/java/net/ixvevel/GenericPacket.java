/*
 * Decodes many small server messages with one class. The kind value given at construction picks a
 * branch in read, which copies the frame's sequence and walks the payload through a PacketReader
 * in a fixed field order. It returns true when the layout was consumed and false for kinds it
 * declines, and kinds with no branch fall through to Packet.read. Two static encoders build
 * outgoing bytes by first calling writeHeader, which clears the supplied writer, so anything it
 * held before is gone. encodeConfig writes exactly the field order that the kind 17 branch reads.
 */
package net.ixvevel;

import protocol.PacketOutputStream;

import app.game.AlertKind;
import app.game.GameMode;
import app.game.Kind;
import app.game.NameValidator;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.logging.Level;
import app.model.ByteTag;
import app.ranking.Status2;

public final class GenericPacket extends Packet {
	// selects which payload layout read() expects
	public final int kind;

	@Override
	public boolean read(Packet2 frame) throws IOException {
		// Most branches take the sequence from the frame before parsing, but kinds 26, 27 and 28
		// leave this.sequence as it was.
		switch (this.kind) {
		case 0: {
			this.sequence = frame.sequence;
			new PacketReader(new ByteArrayInputStream(frame.payload)).readInt();
			return true;
		}
		case 1: {
			this.sequence = frame.sequence;
			PacketReader stream = new PacketReader(new ByteArrayInputStream(frame.payload));
			stream.readShort();
			stream.readByte();
			stream.readInt();
			return true;
		}
		case 2: {
			this.sequence = frame.sequence;
			PacketReader stream = new PacketReader(new ByteArrayInputStream(frame.payload));
			app.ranking.GameMode.fromCode(stream.readByte());
			byte subjectIndex = stream.readByte();
			// The index is a signed byte, so only 0, 1 and 2 index VALUES_A; a negative or larger
			// value skips the lookup instead of throwing ArrayIndexOutOfBoundsException.
			if (subjectIndex >= 0) {
				Status2[] subjects = Status2.VALUES_A;
				if (subjectIndex < 3) {
					Status2 subjectId = subjects[subjectIndex];
				}
			}
			stream.readBoolean();
			stream.readInt();
			int interval = stream.readInt();
			byte[] defaultBytes = NameValidator.DEFAULT_BYTES;
			// Intervals from 100 to 2000 inclusive are divided into steps of 50 and rounded to the
			// nearest step: 730 gives 14.6, which rounds to 15. Values outside the range skip the
			// rounding.
			if (interval >= 100 && interval <= 2000) {
				Math.round(interval / 50.0F);
			}
			return true;
		}
		// Kinds 3, 6, 8, 11 and 12 return false without reading the payload or touching the
		// sequence.
		case 3:
			return false;
		case 4: {
			this.sequence = frame.sequence;
			PacketReader stream = new PacketReader(new ByteArrayInputStream(frame.payload));
			stream.readInt();
			// The alert index is a signed byte, so a raw 200 arrives as -56. An out-of-range index
			// throws inside the try and is caught there, so the read still returns true.
			byte alertIndex = stream.readByte();
			try {
				AlertKind forMessageKind = AlertKind.VALUES[alertIndex];
			} catch (Exception e) {
			}
			return true;
		}
		case 5: {
			this.sequence = frame.sequence;
			new PacketReader(new ByteArrayInputStream(frame.payload)).readInt();
			return true;
		}
		case 6:
			return false;
		case 7: {
			this.sequence = frame.sequence;
			PacketReader stream = new PacketReader(new ByteArrayInputStream(frame.payload));
			stream.readShort();
			stream.readByte();
			stream.readBoolean();
			stream.readInt();
			return true;
		}
		case 8:
			return false;
		case 10: {
			this.sequence = frame.sequence;
			new PacketReader(new ByteArrayInputStream(frame.payload)).readInt();
			return true;
		}
		case 11:
		case 12:
			return false;
		case 13: {
			this.sequence = frame.sequence;
			new PacketReader(new ByteArrayInputStream(frame.payload)).readInt();
			return true;
		}
		case 14: {
			this.sequence = frame.sequence;
			PacketReader stream = new PacketReader(new ByteArrayInputStream(frame.payload));
			stream.readInt();
			stream.readInt();
			return true;
		}
		case 15: {
			this.sequence = frame.sequence;
			PacketReader stream = new PacketReader(new ByteArrayInputStream(frame.payload));
			stream.readInt();
			stream.readInt();
			return true;
		}
		case 16: {
			this.sequence = frame.sequence;
			PacketReader stream = new PacketReader(new ByteArrayInputStream(frame.payload));
			stream.readUTF();
			stream.readUTF();
			// The alias color count is a signed byte: negatives raise IOException and counts above
			// 16 raise RuntimeException, so only 0 to 16 color bytes are ever read.
			byte length = stream.readByte();
			if (length < 0)
				throw new IOException("Invalid alias colors length: " + length);
			if (length > 16)
				throw new RuntimeException("INVALID ALIAS COLORS LENGTH!");
			byte[] aliasColors = new byte[length];
			stream.readFully(aliasColors, 0, length);
			// A kind code byte follows the color bytes, then one int closes the frame.
			Kind.fromCode(stream.readByte());
			stream.readInt();
			return true;
		}
		case 17: {
			this.sequence = frame.sequence;
			PacketReader stream = new PacketReader(new ByteArrayInputStream(frame.payload));
			// This is the layout encodeConfig writes after its header: short, byte, tag byte, mode
			// byte, seven optional bytes, boolean, int and a final optional byte.
			stream.readShort();
			stream.readByte();
			byte tagIndex = stream.readByte();
			// Tag indexes 0 to 9 resolve against ByteTag.LARGE_VALUES; any other value skips the
			// lookup.
			if (tagIndex >= 0) {
				ByteTag[] tags = ByteTag.LARGE_VALUES;
				if (tagIndex < 10) {
					ByteTag byteTag = tags[tagIndex];
				}
			}
			byte modeIndex = stream.readByte();
			// Mode indexes 0 to 42 resolve against GameMode.values. A negative index, which
			// encodeConfig writes as -1 for a null game mode, falls back to GameMode.selected, and
			// 43 or more matches neither branch.
			if (modeIndex >= 0) {
				GameMode[] modes = GameMode.values;
				if (modeIndex < 43) {
					GameMode gameMode = modes[modeIndex];
				}
			} else {
				GameMode selected = GameMode.selected;
			}
			// These are the seven optional bytes in encodeConfig's order, each -1 when the encoder
			// was given null.
			stream.readByte();
			stream.readByte();
			stream.readByte();
			stream.readByte();
			stream.readByte();
			stream.readByte();
			stream.readByte();
			stream.readBoolean();
			stream.readInt();
			stream.readByte();
			return true;
		}
		case 18: {
			this.sequence = frame.sequence;
			PacketReader stream = new PacketReader(new ByteArrayInputStream(frame.payload));
			stream.readInt();
			byte tagIndex = stream.readByte();
			// The same tag rule as kind 17 applies: only 0 to 9 index LARGE_VALUES.
			if (tagIndex >= 0) {
				ByteTag[] tags = ByteTag.LARGE_VALUES;
				if (tagIndex < 10) {
					ByteTag byteTag = tags[tagIndex];
				}
			}
			stream.readInt();
			return true;
		}
		case 19: {
			this.sequence = frame.sequence;
			PacketReader stream = new PacketReader(new ByteArrayInputStream(frame.payload));
			stream.readInt();
			stream.readInt();
			return true;
		}
		case 20: {
			this.sequence = frame.sequence;
			new PacketReader(new ByteArrayInputStream(frame.payload)).readInt();
			return true;
		}
		// Kinds 22 and 25 carry nothing beyond the sequence. encodeEmpty builds exactly such a
		// frame for opcode 117, which Packet.create maps to kind 22.
		case 22:
			this.sequence = frame.sequence;
			return true;
		case 23: {
			this.sequence = frame.sequence;
			PacketReader stream = new PacketReader(new ByteArrayInputStream(frame.payload));
			stream.readByte();
			stream.readInt();
			// Two length-prefixed blocks follow: first a signed byte length (0 to 127), then a
			// signed short length (0 to 32767). Each negative length raises IOException before any
			// buffer is allocated.
			byte length = stream.readByte();
			if (length < 0)
				throw new IOException("Invalid length: " + length);
			stream.readFully(new byte[length], 0, length);
			short dataLength = stream.readShort();
			if (dataLength < 0)
				throw new IOException("Invalid length: " + dataLength);
			stream.readFully(new byte[dataLength]);
			return true;
		}
		case 24: {
			this.sequence = frame.sequence;
			PacketReader stream = new PacketReader(new ByteArrayInputStream(frame.payload));
			// A signed short length allows blocks of up to 32767 bytes; a negative one is rejected
			// before allocation.
			short length = stream.readShort();
			if (length < 0)
				throw new IOException("Invalid length: " + length);
			stream.readFully(new byte[length], 0, length);
			return true;
		}
		case 25:
			this.sequence = frame.sequence;
			return true;
		case 26: {
			// This throws ClassCastException if the frame is not a RawPacket.
			RawPacket serverFrame = (RawPacket) frame;
			new PacketReader(new ByteArrayInputStream(frame.payload));
			return true;
		}
		case 27: {
			// Kinds 27 and 28 parse without copying the frame's sequence.
			PacketReader stream = new PacketReader(new ByteArrayInputStream(frame.payload));
			stream.readShort();
			stream.readInt();
			return true;
		}
		case 28: {
			PacketReader stream = new PacketReader(new ByteArrayInputStream(frame.payload));
			stream.readInt();
			stream.readUTF();
			return true;
		}
		case 29: {
			this.sequence = frame.sequence;
			PacketReader stream = new PacketReader(new ByteArrayInputStream(frame.payload));
			stream.readByte();
			stream.readInt();
			return true;
		}
		default:
			// Kinds without a branch, such as 9 (opcode 34) and 21 (the no-argument constructor),
			// reach Packet.read.
			return super.read(frame);
		}
	}

	/**
	 * Builds a header-only frame of opcode 117 and sequence 0 and returns the writer's buffer
	 * contents, or null if writing throws.
	 */
	public static byte[] encodeEmpty(PacketOutputStream writer) {
		try {
			writeHeader((byte) 117, 0, writer);

		} catch (Exception exception) {
			Level level = Level.SEVERE;
			exception.toString();

			return null;
		}
		return writer.buffer.toByteArray();
	}

	/**
	 * Every boxed argument is optional: null is written as the byte -1 and a flag as 1 or 0, so
	 * the reader can tell absent from false. For example, gameMode null with firstFlag TRUE gives
	 * -1 and 1 in those slots. byteTag is dereferenced without a check, so a null tag throws
	 * inside the try and the method returns null.
	 */
	public static byte[] encodeConfig(PacketOutputStream writer, int sequence, short shortValue, byte byteValue,
			ByteTag byteTag, GameMode gameMode, Byte firstByte, Boolean firstFlag, Integer firstNumber,
			Integer secondNumber, Byte secondByte, Boolean secondFlag, Boolean thirdFlag, boolean enabled,
			int value, Boolean fourthFlag) {
		try {
			writeHeader((byte) 23, sequence, writer);
			writer.writeShort(shortValue);
			writer.writeByte(byteValue);
			writer.writeByte(byteTag.value);
			writer.writeByte((gameMode == null) ? -1 : (int) gameMode.id);
			writer.writeByte((firstByte == null) ? -1 : (int) firstByte.byteValue());
			writer.writeByte((firstFlag == null) ? -1 : (firstFlag.booleanValue() ? 1 : 0));
			writer.writeByte((firstNumber == null) ? -1 : firstNumber.intValue());
			writer.writeByte((secondNumber == null) ? -1 : secondNumber.intValue());

			writer.writeByte((secondByte == null) ? -1 : (int) secondByte.byteValue());
			writer.writeByte((secondFlag == null) ? -1 : (secondFlag.booleanValue() ? 1 : 0));
			writer.writeByte((thirdFlag == null) ? -1 : (thirdFlag.booleanValue() ? 1 : 0));
			// enabled and value are primitives and are always written, unlike the optional slots
			// around them.
			writer.writeBoolean(enabled);
			writer.writeInt(value);
			writer.writeByte((fourthFlag == null) ? -1 : (fourthFlag.booleanValue() ? 1 : 0));
		} catch (Exception exception) {
			Level level = Level.SEVERE;
			exception.toString();

			return null;
		}
		return writer.buffer.toByteArray();
	}

	/**
	 * type is the wire opcode handed to Packet, and kind picks the read branch, fixed for the life
	 * of the instance.
	 */
	public GenericPacket(byte type, int kind) {
		super(type);
		this.kind = kind;
	}

	@Override
	public String toString() {
		// Only kind 11 overrides the text, giving an empty string; every other kind prints the
		// opcode through Packet.toString.
		switch (this.kind) {
		case 11: {
			byte[] defaultBytes = NameValidator.DEFAULT_BYTES;
			char[] chars = new char[0];
			return new String(chars);
		}
		default:
			return super.toString();
		}
	}

	/**
	 * Builds the opcode 92 instance with kind 21, which has no read branch and so defers to
	 * Packet.read.
	 */
	public GenericPacket() {
		super((byte) 92);
		this.kind = 21;
	}

}
