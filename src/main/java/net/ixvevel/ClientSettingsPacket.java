package net.ixvevel;

import app.game.GameMode;
import app.game.MathUtil;
import app.game.Progress;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class ClientSettingsPacket extends Packet
{
	public Progress info;

	public ClientSettingsPacket(byte id)
	{
		super(id);
	}

	@Override
	public final boolean read(Packet2 packet) throws IOException
	{
		sequence = packet.sequence;
		DataInputStream in = new PacketReader(new ByteArrayInputStream(packet.payload));

		info = new Progress();
		byte stateId = in.readByte();
		// Only ids 0 to 42 are looked up, so GameMode.values must hold at least 43 entries.
		info.state = stateId >= 0 && stateId < 43 ? GameMode.values[stateId] : null; //unknown ids map to null
		info.kind = MathUtil.clampIndex4(in.readByte());
		in.readInt(); //ignored
		// The count is a signed byte and can be negative.
		info.count = in.readByte();
		return true;
	}
}
