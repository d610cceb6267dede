package net.ixvevel;

import app.game.NameValidator;
import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Payload layout is three ints. Only the middle one is kept, as the address; the outer two are
 * read just to consume them.
 */
public class KeepAlivePacket extends Packet {
	public int address;
	public ServerFrame frame;

	@Override
	public boolean read(Frame frame) throws IOException {
		this.frame = (ServerFrame) frame;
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

	public KeepAlivePacket(byte type) {
		super(type);
	}

}
