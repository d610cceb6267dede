package net.ixvevel;

import blob.BlobFlag;
import java.io.IOException;

/**
 * Base of all packets. The type byte is the wire opcode, and subclasses override read and process
 * to handle their payloads.
 */
public abstract class Packet {

	/**
	 * Stays 0 unless a subclass copies the frame's sequence during read.
	 */
	public int sequence = 0;
	public final byte type;

	/**
	 * Resets the writer, then writes 1 type byte and a 4-byte sequence. Anything written to the
	 * writer before this call is discarded.
	 */
	public static void writeHeader(byte type, int sequence, PacketWriter writer) {
		try {
			writer.reset();
			writer.writeByte(type);
			writer.writeInt(sequence);
		} catch (Throwable thrown) {
			// Rethrows checked exceptions such as IOException unchanged without declaring them, so
			// callers can receive them undeclared.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Like writeHeader, but writes only the type byte with no sequence.
	 */
	public static void reg(PacketWriter writer, byte type) {
		try {
			writer.reset();
			writer.writeByte(type);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Maps a wire opcode to a fresh packet instance; null for unknown opcodes.
	public static Packet create(byte type) {
		// The opcode is a signed byte, so values above 127 arrive as negatives. For example, -126
		// is 130, and -115 is 141.
		switch (type) {
		case 1:
			return new Opcode1Packet();
		case 2:
			return new Opcode2Packet((byte) 2);
		case 3:
			return new KeepAlivePacket((byte) 3);
		// Some cases set fields after construction. Every call returns a new instance, so these
		// defaults apply each time.
		case 4: {
			Opcode4Packet packet = new Opcode4Packet((byte) 4);
			packet.value = 0;
			return packet;
		}
		case 6:
			return new Opcode6Packet((byte) 6);
		case 7:
			return new Opcode7Packet();
		case 8:
			return new Opcode8Packet((byte) 8);
		case 9:
			return new Opcode9Packet((byte) 9);
		case 10:
			return new Opcode10Packet((byte) 10);
		case 11:
			return new Opcode11Packet((byte) 11);
		// Several opcodes share GenericPacket, and its second argument chooses the read layout,
		// not the opcode.
		case 14:
			return new GenericPacket((byte) 14, 28);
		case 15:
			return new Opcode15Packet((byte) 15);
		case 16:
			return new Opcode16Packet((byte) 16);
		case 17:
			return new GenericPacket((byte) 17, 7);
		case 18:
			return new Opcode18Packet();
		case 19:
			return new Opcode19Packet((byte) 19);
		case 20:
			return new Opcode20Packet();
		case 21:
			return new Opcode21Packet((byte) 21);
		case 22:
			return new Opcode22Packet();
		case 23:
			return new GenericPacket((byte) 23, 17);
		case 24:
			return new Opcode24Packet();
		case 25:
			return new Opcode25Packet((byte) 25);
		case 27:
			return new Opcode27Packet((byte) 27);
		case 28:
			return new Opcode28Packet((byte) 28);
		case 29:
			return new GenericPacket((byte) 29, 16);
		case 30:
			return new Opcode30Packet((byte) 30);
		case 31:
			return new Opcode31Packet();
		case 32:
			return new Opcode32Packet((byte) 32);
		case 33:
			return new GenericPacket((byte) 33, 1);
		case 34:
			return new GenericPacket((byte) 34, 9);
		case 35:
			return new GenericPacket((byte) 35, 12);
		case 36:
			return new Opcode36Packet((byte) 36);
		case 37:
			return new GenericPacket((byte) 37, 0);
		case 39:
			return new GenericPacket((byte) 39, 18);
		case 40:
			return new Opcode40Packet((byte) 40);
		case 41:
			return new Opcode41Packet((byte) 41);
		case 42:
			return new Opcode42Packet();
		case 43:
			return new Opcode43Packet();
		case 44: {
			DualOpcodePacket packet = new DualOpcodePacket((byte) 44);
			packet.value = 0;
			return packet;
		}
		case 45:
			return new Opcode45Packet((byte) 45);
		case 46:
			return new Opcode46Packet((byte) 46);
		case 47:
			return new GenericPacket((byte) 47, 29);
		case 48:
			return new VariantPacket((byte) 48, 0);
		case 49:
			return new Opcode49Packet((byte) 49);
		case 50:
			return new Opcode50Packet((byte) 50);
		case 51:
			return new Opcode51Packet();
		case 54:
			return new GenericPacket((byte) 54, 8);
		case 55:
			return new Opcode55Packet((byte) 55);
		case 56:
			return new Opcode56Packet((byte) 56);
		case 58:
			return new GenericPacket((byte) 58, 2);
		case 59:
			return new Opcode59Packet((byte) 59);
		case 61:
			return new GenericPacket((byte) 61, 3);
		case 63:
			return new VariantPacket((byte) 63, 4);
		case 64:
			return new Opcode64Packet();
		case 65:
			return new DualOpcodePacket();
		case 66:
			return new VariantPacket((byte) 66, 2);
		case 67:
			return new Opcode67Packet();
		case 68:
			return new VariantPacket((byte) 68, 3);
		case 69:
			return new VariantPacket((byte) 69, 1);
		case 70:
			return new Opcode70Packet((byte) 70);
		case 75:
			return new Opcode75Packet();
		case 76:
			return new Opcode76Packet((byte) 76);
		case 77:
			return new Opcode77Packet((byte) 77);
		case 78:
			return new GenericPacket((byte) 78, 11);
		case 80:
			return new Opcode80Packet();
		case 81:
			return new Opcode81Packet();
		case 84:
			return new VariantPacket((byte) 84, 6);
		case 85:
			return new SchemeListPacket();
		case 86:
			return new VariantPacket((byte) 86, 5);
		case 87:
			return new VariantPacket((byte) 87, 7);
		case 89: {
			// count starts at -1 until read() replaces it.
			SchemeStatusPacket packet = new SchemeStatusPacket((byte) 89);
			packet.count = -1;
			packet.enabled = true;
			packet.locked = false;
			return packet;
		}
		case 91:
			return new Opcode91Packet((byte) 91);
		case 92:
			return new GenericPacket();
		case 94:
			return new Opcode94Packet((byte) 94);
		case 95: {
			Opcode95Packet packet = new Opcode95Packet((byte) 95);
			packet.primary = null;
			packet.index = -1;
			packet.secondary = null;
			return packet;
		}
		case 96:
			return new Opcode96Packet((byte) 96);
		case 97: {
			Opcode97Packet packet = new Opcode97Packet((byte) 97);
			packet.first = 0;
			packet.second = 0;
			return packet;
		}
		case 99:
			return new GenericPacket((byte) 99, 13);
		case 100:
			return new GenericPacket((byte) 100, 14);
		case 101:
			return new GenericPacket((byte) 101, 15);
		case 102:
			return new Opcode102Packet((byte) 102);
		case 103:
			return new Opcode103Packet((byte) 103);
		case 104:
			return new Opcode104Packet((byte) 104);
		case 105:
			return new Opcode105Packet((byte) 105);
		case 106: {
			Opcode106Packet packet = new Opcode106Packet((byte) 106);
			packet.value = 0;
			return packet;
		}
		case 109: {
			Opcode109Packet packet = new Opcode109Packet((byte) 109);
			packet.value = 0L;
			return packet;
		}
		case 111:
			return new GenericPacket((byte) 111, 4);
		case 112:
			return new GenericPacket((byte) 112, 5);
		case 113:
			return new Opcode113Packet();
		case 114:
			return new Opcode114Packet((byte) 114);
		case 115:
			return new GenericPacket((byte) 115, 6);
		case 117:
			return new GenericPacket((byte) 117, 22);
		case 118:
			return new BinaryVariantPacket((byte) 118, 0);
		case 122:
			return new GenericPacket((byte) 122, 20);
		case 123:
			return new GenericPacket((byte) 123, 19);
		case 125:
			return new BinaryVariantPacket((byte) 125, 1);
		case 127:
			return new Opcode127Packet((byte) 127);
		case -127:
			return new GenericPacket((byte) -127, 25);
		case -126:
			return new Opcode130Packet((byte) -126, 1);
		case -125:
			return new GenericPacket((byte) -125, 23);
		case -124:
			return new GenericPacket((byte) -124, 24);
		case -121:
			return new GenericPacket((byte) -121, 26);
		case -120:
			return new GenericPacket((byte) -120, 27);
		case -119:
			return new Opcode137Packet((byte) -119);
		case -118:
			return new GenericPacket((byte) -118, 10);
		case -117:
			return new Opcode139Packet((byte) -117);
		case -115: {
			BlobPacket packet = new BlobPacket((byte) -115);
			packet.data = new byte[0];
			packet.flag = BlobFlag.NONE;
			return packet;
		}
		// Opcodes not listed give null, so callers must check before using the result.
		default:
			return null;
		}
	}

	/**
	 * Subclasses that do not override this fail at runtime, not at compile time.
	 */
	public boolean read(Frame frame) throws IOException {
		throw new RuntimeException("Not Implemented");
	}

	public boolean process(Frame frame) throws IOException {
		throw new RuntimeException("Not Implemented");
	}

	public Packet(byte type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return String.valueOf(this.type);
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is unchecked and erased, so the original throwable propagates as-is. The return
		// type lets callers write "throw sneakyThrow(t)".
		throw (T) thrown;
	}
}
