/*
 * Round-trips packets through their encoders and readers. Each encoder writes into a
 * PacketOutputStream; decode splits the bytes into type, id and payload, asks Packet.create for
 * that type's reader and returns it for the field checks. The world-update tests build a type-22
 * frame by hand and check that splitIntoPackets keeps every frame within 1436 bytes. Smaller tests
 * pin down writeHeader's reset and create's null for an unknown type.
 */
package net.ixvevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.GameLoop;
import app.game.ItemKind2;
import app.game.Kind;
import app.game.Rank;
import app.game.ShopItem;
import app.game.TileState;
import app.game.TileType;
import app.game.Wave;
import app.game.Mode;
import app.game.Mover;
import codec.instruction.FloatIntPacket;
import codec.instruction.Instruction;
import codec.instruction.ShortValuePacket;
import codec.instruction.SwitchedCommandPacket;
import codec.instruction.TwoBytePacket;
import java.util.ArrayList;
import org.junit.Test;
import protocol.ChatMessagePacket;
import protocol.PacketOutputStream;

/**
 * Bytes written by one side's encoder go through the framing both transports use (type byte,
 * big-endian id in bytes 1-4, payload after) and come back out of Packet.create and read.
 */
public class PacketCodecTest {

	/**
	 * Asserts that read accepts the frame, so a decode failure shows up as an assertion error
	 * rather than a half-filled packet.
	 */
	private static Packet decode(byte[] bytes) throws Exception {
		byte type = bytes[0];
		// The id is big-endian: bytes 0, 0, 1, 2 give (1 << 8) | 2 = 258. Each byte is masked with
		// 255 so that a negative byte adds no sign bits.
		int id = (bytes[1] & 255) << 24 | (bytes[2] & 255) << 16 | (bytes[3] & 255) << 8 | bytes[4] & 255;
		byte[] payload = new byte[bytes.length - 5];
		System.arraycopy(bytes, 5, payload, 0, payload.length);
		Packet packet = Packet.create(type);
		// Types 3, 6, 80 and 127 are wrapped in RawPacket and every other type in Packet2 before
		// being handed to read.
		Packet2 frame = type == 3 || type == 6 || type == 80 || type == 127 ? new RawPacket(type, id, payload) : new Packet2(type, id, payload);
		assertTrue(packet.read(frame));
		return packet;
	}

	@Test
	public void clientChatIsReadByTheHost() throws Exception {
		AccountPacket packet = (AccountPacket) decode(AccountPacket.buildAccountRequest(new PacketOutputStream(), 42, "hello all", 7));
		assertEquals(42, packet.sequence);
		assertEquals("hello all", packet.displayName);
	}

	@Test
	public void hostChatIsReadByTheClient() throws Exception {
		AccountPacket packet = (AccountPacket) decode(AccountPacket.buildAccountUpdate(new PacketOutputStream(), 5, new byte[] { 1, 2 }, "welcome", 99L));
		// Neither the username "SERVER" nor the tutorial and muted flags are encoder arguments, so
		// the update encoder supplies them.
		assertEquals("SERVER", packet.username);
		assertEquals("welcome", packet.displayName);
		assertEquals(99L, packet.createdAt);
		assertArrayEquals(new byte[] { 1, 2 }, packet.colors);
		assertTrue(packet.tutorial);
		assertFalse(packet.muted);
	}

	@Test
	public void channelMessageRoundTrips() throws Exception {
		ChatMessagePacket packet = (ChatMessagePacket) decode(ChatMessagePacket.encode(new PacketOutputStream(), 3, 77, "gg", 2));
		assertEquals(3, packet.sequence);
		assertEquals(77, packet.senderId);
		assertEquals("gg", packet.message);
	}

	@Test
	public void joinReplyCarriesTheIds() throws Exception {
		IntPairMessage packet = (IntPairMessage) decode(IntPairMessage.encode(new PacketOutputStream(), 11, 12, 13));
		// The fields come from the arguments in a different order: the third argument, 13, is the
		// sequence, and the first two are total and current.
		assertEquals(13, packet.sequence);
		assertEquals(11, packet.total);
		assertEquals(12, packet.current);
	}

	@Test
	public void pingEchoIsReadByTheHost() throws Exception {
		PingPacket packet = (PingPacket) decode(PingPacket.encode(new PacketOutputStream(), 8, 9));
		assertEquals(8, packet.sequence);
		assertEquals(9, packet.sequence5);
		// replyFlag reads back as 1 even though the encoder takes no such argument.
		assertEquals(1, packet.replyFlag);
	}

	@Test
	public void disconnectKeepsOnlySequenceAndValue() throws Exception {
		TimestampPacket packet = (TimestampPacket) decode(TimestampPacket.encode(new PacketOutputStream(), 1000, 4, 6));
		assertEquals(4, packet.sequence);
		assertEquals(6, packet.value);
	}

	@Test
	public void writeHeaderDiscardsEarlierBytes() throws Exception {
		PacketOutputStream out = new PacketOutputStream();
		out.writeInt(123);
		Packet.writeHeader((byte) 7, 1, out);
		// Five bytes remain, one type byte and four id bytes, so the int written before the header
		// is gone.
		assertEquals(5, out.buffer.size());
	}

	@Test
	public void unknownOpcodeGivesNull() {
		// An opcode with no reader makes create return null rather than throw.
		assertEquals(null, Packet.create((byte) 12));
	}

	@Test
	public void worldUpdateDecodesIntoInstructions() throws Exception {
		float scale = 100.0F;
		PacketOutputStream out = new PacketOutputStream();
		// reg writes the type byte, which is stripped again before reading, so the payload starts
		// at the byte after it.
		Packet.reg(out, (byte) 22);
		out.writeByte(0);
		out.writeByte(1);
		out.writeScaled24(scale, GameLoop.LARGE_UNIT);
		out.writeByte(2);
		out.writeInt24(500);
		// Origins are written offset by -128, so 10 goes out as -118 and reads back as 10.
		out.writeByte(10 - 128);
		out.writeByte(20 - 128);
		// counts: hubs, components (low 5 bits), arcs, dots - 128, tiers, bands, pairs, ships, gates - 128, asteroids
		out.writeByte(0);
		// Three components, matching the three instructions written below.
		out.writeByte(3);
		out.writeByte(0);
		// The counts stored with a -128 offset are written as -128, which reads back as zero.
		out.writeByte(-128);
		out.writeByte(0);
		out.writeByte(0);
		out.writeByte(0);
		out.writeByte(0);
		out.writeByte(-128);
		out.writeByte(0);
		Instruction[] written = { new TwoBytePacket(3, 4), new ShortValuePacket((short) 300), new SwitchedCommandPacket(1) };
		for (Instruction instruction : written) {
			instruction.write(out, scale, (short) 0);
		}
		byte[] bytes = out.buffer.toByteArray();
		// Unlike decode, this frame has no id bytes, so only the type byte is cut off and Packet2
		// gets id 0.
		byte[] payload = new byte[bytes.length - 1];
		System.arraycopy(bytes, 1, payload, 0, payload.length);

		GameUpdatePacket packet = (GameUpdatePacket) Packet.create((byte) 22);
		assertTrue(packet.read(new Packet2((byte) 22, 0, payload)));
		assertEquals(500, packet.tickCount);
		assertEquals(10, packet.originX);
		assertEquals(20, packet.originY);
		assertEquals(3, packet.components.length);
		TwoBytePacket pair = (TwoBytePacket) packet.components[0];
		assertEquals(3, pair.first);
		assertEquals(4, pair.second);
		assertEquals(300, ((ShortValuePacket) packet.components[1]).value);
		assertEquals(1, ((SwitchedCommandPacket) packet.components[2]).variant);
		assertEquals(written[2].type, packet.components[2].type);
	}

	@Test
	public void spawnRequestIsReadByTheHost() throws Exception {
		UnitDefinitionPacket packet = (UnitDefinitionPacket) decode(UnitDefinitionPacket.encode(new PacketOutputStream(), 16, "Blob",
				Kind.fromCode((byte) 2), (byte) 3, new byte[] { 1 }, (byte) 4, 51, 52, (short) 53, (short) 54, 1.5F, (byte) 6, 55, "alias",
				TileType.NONE, 56, Wave.NONE, (byte) 2, "team", 57, 58, TileState.NONE, new byte[] { 9, 10 }, 59, 60));
		// Of the many encoder arguments only a handful are checked; the rest only need to make the
		// frame readable.
		assertEquals(16, packet.sequence);
		assertEquals("Blob", packet.description);
		assertEquals(51, packet.entityId);
		assertEquals(ShopItem.byId((short) 53), packet.unitType);
		assertEquals(1.5F, packet.weight, 0.01F);
		assertArrayEquals(new byte[] { 9, 10 }, packet.levelColors);
		assertEquals(60, packet.health);
	}

	@Test
	public void hostsPlayerInfoIsReadByTheClient() throws Exception {
		EntityUpdatePacket packet = (EntityUpdatePacket) decode(EntityUpdatePacket.encode(new PacketOutputStream(), 21, 2, "Blob",
				Kind.fromCode((byte) 2), (byte) 3, new byte[] { 1 }, (short) 5, (short) 6, 1.5F, (byte) 7, 71, 72, 73, null, 74, 75L, "owner",
				new byte[0], Rank.INVALID, 1, 76, 77, 78, true, (byte) 2, 79, ItemKind2.UNKNOWN, "label", TileType.NONE, 80, Wave.NONE,
				ItemKind2.UNKNOWN, "", 81, 82, 83, TileState.NONE, new byte[] { 9 }));
		assertEquals(0, packet.result);
		assertEquals(2, packet.slot);
		assertEquals("Blob", packet.name);
		assertEquals(73, packet.entityId);
		assertEquals(1.5F, packet.weight, 0.01F);
		assertEquals(78, packet.experience);
		assertArrayEquals(new byte[] { 9 }, packet.levelColors);
	}

	@Test
	public void chatAliasPartnerAndResetAreReadByTheHost() throws Exception {
		AliasUpdatePacket alias = (AliasUpdatePacket) decode(AliasUpdatePacket.buildAliasUpdate(new PacketOutputStream(), 12, "Blob", "hi all",
				Kind.fromCode((byte) 3), new byte[] { 4, 5 }, true, 99));
		assertEquals("hi all", alias.name);
		assertEquals("Blob", alias.owner);
		assertTrue(alias.locked);
		// A -1 middle value is passed, and only the first and third values are asserted.
		ThreeIntPacket partner = (ThreeIntPacket) decode(ThreeIntPacket.encode(new PacketOutputStream(), 13, 21, -1, 23));
		assertEquals(21, partner.first);
		assertEquals(23, partner.third);
		SessionResetMessage reset = (SessionResetMessage) decode(SessionResetMessage.encodeResetMessage(new PacketOutputStream(), 14, 31, true,
				new byte[] { 6, 7 }, 9, true));
		assertEquals(31, reset.clientId);
		assertArrayEquals(new byte[] { 6, 7 }, reset.token);
		assertEquals(9, reset.skill);
	}

	@Test
	public void worldUpdateFramesStayWithinTheDatagramLimit() throws Exception {
		ArrayList movers = new ArrayList();
		// Fills the update with 127 movers and 31 instructions, then requires every frame that
		// splitIntoPackets returns to be at most 1436 bytes.
		for (int i = 0; i < 127; i++) {
			Mover mover = new Mover();
			mover.mode = Mode.NONE;
			movers.add(mover);
		}
		ArrayList instructions = new ArrayList();
		for (int i = 0; i < 31; i++) {
			instructions.add(new FloatIntPacket(1.5F, i, i));
		}
		ArrayList none = new ArrayList();
		ArrayList frames = new GameUpdatePacket().splitIntoPackets(new StatusEntry(), none, none, new app.game.Unit[0], none, movers, instructions,
				null, 0, none, 100.0F, none, none, null, 0, none, none, 0, 0, 128, 128, 1, new ReportCallback());
		for (Object frame : frames) {
			assertTrue(((byte[]) frame).length <= 1436);
		}
	}
}
