/*
 * Base type for wire packets: each instance carries a one-byte opcode and a sequence number. The
 * create factory turns an incoming opcode into the matching subclass so that its read can parse a
 * Packet2 frame's payload. Outgoing encoders start each message with writeHeader (opcode plus int
 * sequence) or reg (opcode only). Both clear the shared writer first, so they must run before any
 * body field is written. The base read and readLegacy throw, so only overriding subclasses can
 * decode, and checked exceptions from writing are rethrown unchecked through sneakyThrow.
 */
package net.ixvevel;

import protocol.PacketOutputStream;

import skills.BlobFlag;
import java.io.IOException;
import protocol.AccountProfilePacket;
import protocol.AcknowledgePacket;
import protocol.AliasInfoPacket;
import protocol.GameResultPacket;
import protocol.InviteResponsePacket;
import protocol.SocialResultPacket;
import protocol.UnhandledPacket;
import protocol.ChatMessagePacket;
import protocol.ForwardedDataPacket;
import protocol.GameSettingsPacket;
import protocol.PrivateMessagePacket;
import protocol.RoomListPacket;
import protocol.WorldStatePacket;

public abstract class Packet {

	/**
	 * Starts at 0. GenericPacket's read copies the frame's sequence into it for most kinds, while
	 * encoders take the sequence as a parameter instead.
	 */
	public int sequence = 0;
	/**
	 * The opcode is fixed by the constructor; values above 127 are stored negative because byte is
	 * signed.
	 */
	public final byte type;

	/**
	 * Resets the writer, then writes the opcode and the sequence as an int, so the body must
	 * follow this call and never precede it.
	 */
	public static void writeHeader(byte type, int sequence, PacketOutputStream writer) {
		try {
			writer.clear();
			writer.writeByte(type);
			writer.writeInt(sequence);
		} catch (Throwable thrown) {
			// sneakyThrow never returns; the throw keyword only tells the compiler that this path
			// ends.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Works like writeHeader but writes the opcode alone, for messages without a sequence field.
	 */
	public static void reg(PacketOutputStream writer, byte type) {
		try {
			writer.clear();
			writer.writeByte(type);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Maps a wire opcode to a fresh packet instance; null for unknown opcodes.
	public static Packet create(byte type) {
		// Several opcodes share GenericPacket, each with its own kind: opcode 23 builds kind 17
		// and opcode 117 builds kind 22.
		switch (type) {
		case 1:
			return new ScaleInfoPacket();
		case 2:
			return new AnimationPacket((byte) 2);
		case 3:
			return new KeepAlivePacket((byte) 3);
		case 4: {
			// A few packets get fields preset after construction, so a fresh instance holds known
			// defaults until read fills it.
			ByteValuePacket packet = new ByteValuePacket((byte) 4);
			packet.value = 0;
			return packet;
		}
		case 6:
			return new BaseEntityPacket((byte) 6);
		case 7:
			return new TimestampPacket();
		case 8:
			return new MoveModePacket((byte) 8);
		case 9:
			return new AccountPacket((byte) 9);
		case 10:
			return new UnitDefinitionPacket((byte) 10);
		case 11:
			return new EntityUpdatePacket((byte) 11);
		case 14:
			return new GenericPacket((byte) 14, 28);
		case 15:
			return new GameObjectInfoPacket((byte) 15);
		case 16:
			return new TradeMessage((byte) 16);
		case 17:
			return new GenericPacket((byte) 17, 7);
		case 18:
			return new RoomListPacket();
		case 19:
			return new AcknowledgePacket((byte) 19);
		case 20:
			return new UnitConfigPacket();
		case 21:
			return new StatePacket((byte) 21);
		case 22:
			return new GameUpdatePacket();
		case 23:
			return new GenericPacket((byte) 23, 17);
		case 24:
			return new EntityListPacket();
		case 25:
			return new AliasInfoPacket((byte) 25);
		case 27:
			return new ObjectStatePacket((byte) 27);
		case 28:
			return new StatusPacket((byte) 28);
		case 29:
			return new GenericPacket((byte) 29, 16);
		case 30:
			return new CounterPacket((byte) 30);
		case 31:
			return new ColorAliasMessage();
		case 32:
			return new RoomClosedPacket((byte) 32);
		case 33:
			return new GenericPacket((byte) 33, 1);
		case 34:
			return new GenericPacket((byte) 34, 9);
		case 35:
			return new GenericPacket((byte) 35, 12);
		case 36:
			return new PrivateMessagePacket((byte) 36);
		case 37:
			return new GenericPacket((byte) 37, 0);
		case 39:
			return new GenericPacket((byte) 39, 18);
		case 40:
			return new InfoPacket((byte) 40);
		case 41:
			return new ProfilePacket((byte) 41);
		case 42:
			return new AccountProfilePacket();
		case 43:
			return new PlayerStatePacket();
		case 44: {
			IntListPacket packet = new IntListPacket((byte) 44);
			packet.count = 0;
			return packet;
		}
		case 45:
			return new EntryListPacket((byte) 45);
		case 46:
			return new NamedPairMessage((byte) 46);
		case 47:
			return new GenericPacket((byte) 47, 29);
		case 48:
			return new TypedMessage((byte) 48, 0);
		case 49:
			return new GameSettingsPacket((byte) 49);
		case 50:
			return new GameResultPacket((byte) 50);
		case 51:
			return new EntryListPacket2();
		case 54:
			return new GenericPacket((byte) 54, 8);
		case 55:
			// This is fully qualified because the import of protocol.AliasInfoPacket claims the
			// simple name for opcode 25.
			return new net.ixvevel.AliasInfoPacket((byte) 55);
		case 56:
			return new SkipMessage((byte) 56);
		case 58:
			return new GenericPacket((byte) 58, 2);
		case 59:
			return new SocialResultPacket((byte) 59);
		case 61:
			return new GenericPacket((byte) 61, 3);
		case 63:
			return new TypedMessage((byte) 63, 4);
		case 64:
			return new ItemListPacket();
		case 65:
			return new IntListPacket();
		case 66:
			return new TypedMessage((byte) 66, 2);
		case 67:
			return new ListMessage();
		case 68:
			return new TypedMessage((byte) 68, 3);
		case 69:
			return new TypedMessage((byte) 69, 1);
		case 70:
			return new WorldInfoPacket((byte) 70);
		case 75:
			return new WorldStatePacket();
		case 76:
			return new LoginPacket((byte) 76);
		case 77:
			return new OptionalNameMessage((byte) 77);
		case 78:
			return new GenericPacket((byte) 78, 11);
		case 80:
			return new PingPacket();
		case 81:
			return new IntPairMessage();
		case 84:
			return new TypedMessage((byte) 84, 6);
		case 85:
			return new SchemeListPacket();
		case 86:
			return new TypedMessage((byte) 86, 5);
		case 87:
			return new TypedMessage((byte) 87, 7);
		case 89: {
			// The defaults are count -1, enabled true and locked false, and
			// SchemeStatusPacket.read overwrites all three.
			SchemeStatusPacket packet = new SchemeStatusPacket((byte) 89);
			packet.count = -1;
			packet.enabled = true;
			packet.locked = false;
			return packet;
		}
		case 91:
			return new UnhandledPacket((byte) 91);
		case 92:
			return new GenericPacket();
		case 94:
			return new ClientSettingsPacket((byte) 94);
		case 95: {
			RegionInfoPacket packet = new RegionInfoPacket((byte) 95);
			packet.region = null;
			packet.index = -1;
			packet.name = null;
			return packet;
		}
		case 96:
			return new ThreeIntPacket((byte) 96);
		case 97: {
			ValuePacket packet = new ValuePacket((byte) 97);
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
			return new InviteResponsePacket((byte) 102);
		case 103:
			return new PlayerInfoPacket((byte) 103);
		case 104:
			return new ChatMessagePacket((byte) 104);
		case 105:
			return new StatsPacket((byte) 105);
		case 106: {
			ByteValuePacket packet = new ByteValuePacket((byte) 106);
			packet.value = 0;
			return packet;
		}
		case 109: {
			AvatarPacket packet = new AvatarPacket((byte) 109);
			packet.seed = 0L;
			return packet;
		}
		case 111:
			return new GenericPacket((byte) 111, 4);
		case 112:
			return new GenericPacket((byte) 112, 5);
		case 113:
			return new RosterPacket();
		case 114:
			return new ModePacket((byte) 114);
		case 115:
			return new GenericPacket((byte) 115, 6);
		case 117:
			return new GenericPacket((byte) 117, 22);
		case 118:
			return new EntityUpdatePacket2((byte) 118, 0);
		case 122:
			return new GenericPacket((byte) 122, 20);
		case 123:
			return new GenericPacket((byte) 123, 19);
		case 125:
			return new EntityUpdatePacket2((byte) 125, 1);
		case 127:
			return new KeepAlivePacket2((byte) 127);
		// Negative labels are opcodes 128 to 255 seen as signed bytes: 0x81 (129) arrives as -127.
		case -127:
			return new GenericPacket((byte) -127, 25);
		case -126:
			return new ForwardedDataPacket((byte) -126, 1);
		case -125:
			return new GenericPacket((byte) -125, 23);
		case -124:
			return new GenericPacket((byte) -124, 24);
		case -121:
			return new GenericPacket((byte) -121, 26);
		case -120:
			return new GenericPacket((byte) -120, 27);
		case -119:
			return new AliasUpdatePacket((byte) -119);
		case -118:
			return new GenericPacket((byte) -118, 10);
		case -117:
			return new FlagPacket((byte) -117);
		case -115: {
			BlobPacket packet = new BlobPacket((byte) -115);
			packet.data = new byte[0];
			packet.flag = BlobFlag.NONE;
			return packet;
		}
		// Client requests whose layout is this project's own (see each class).
		case 52:
			return new AccountRequestPacket();
		case 53:
			return new SessionResetMessage();
		default:
			// Null tells the caller that the opcode has no packet class here.
			return null;
		}
	}

	/**
	 * This is the fallback for subclasses that don't override read, and it always throws
	 * RuntimeException rather than IOException.
	 */
	public boolean read(Packet2 frame) throws IOException {
		throw new RuntimeException("Not Implemented");
	}

	/**
	 * The same throwing fallback serves the legacy decoding path.
	 */
	public boolean readLegacy(Packet2 frame) throws IOException {
		throw new RuntimeException("Not Implemented");
	}

	public Packet(byte type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Prints the opcode as a signed decimal, so opcode 129 shows as -127.
		return String.valueOf(this.type);
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
