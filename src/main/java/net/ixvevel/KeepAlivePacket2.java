package net.ixvevel;

import app.game.NameValidator;
import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Payload layout is three ints. Only the middle one is kept, as the address; the outer two are
 * read just to consume them.
 */
public class KeepAlivePacket2 extends Packet {
	public int address;
	public RawPacket source;

	@Override
	public boolean read(Packet2 frame) throws IOException {
		this.source = (RawPacket) frame;
		sequence = frame.sequence;

		PacketReader stream = new PacketReader(new ByteArrayInputStream(frame.payload));

		stream.readInt();
		address = stream.readInt();
		stream.readInt();

		return true;
	}

	@Override
	public String toString() {
		return "KEEP_ALIVE: gsaddress ".concat(NameValidator.formatAddress(address));
	}

	public KeepAlivePacket2(byte type) {
		super(type);
	}

}
