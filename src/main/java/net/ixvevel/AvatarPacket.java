/*
 * Decodes a list of avatars, each optionally enabled with a position and radius, followed by a
 * list of extra avatars, each with a kind and a position. Every coordinate and radius is one byte
 * scaled onto [0,1] by readRangeFloat.
 */
package net.ixvevel;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class AvatarPacket extends Packet
{
	public float[] positions, radii; //[x,y] pairs and radii in [0,1], -1 where not enabled
	public boolean[] enabled;
	public byte[] extraKinds;
	public float[] extraPositions;
	public long seed;
	public int count, extraCount; //avatar array count & extra avatar array count

	public AvatarPacket(byte id)
	{
		super(id);
	}

	@Override
	public final boolean read(Packet2 packet) throws IOException
	{
		PacketReader in = new PacketReader(new ByteArrayInputStream(packet.payload));

		int i;

		// Counts come from a signed byte, so only 0..127 pass; a sent 200 reads as -56 and fails.
		count = in.readByte();
		if (count < 0) throw new IOException("Invalid avatar count: " + count);
		enabled = new boolean[count];
		// x sits at 2*i and y at 2*i+1, so entry 3 uses slots 6 and 7.
		positions = new float[2*count];
		radii = new float[count];
		for (i = 0; i < count; i++)
		{
			enabled[i] = in.readBoolean();
			// Disabled entries carry no coordinate bytes on the wire; only enabled ones consume
			// three more bytes.
			if (enabled[i])
			{
				positions[2*i] = in.readRangeFloat(0f, 1f);
				positions[2*i+1] = in.readRangeFloat(0f, 1f);
				radii[i] = in.readRangeFloat(0f, 1f);
			}
			else
			{
				positions[2*i] = positions[2*i+1] = radii[i] = -1f;
			}
		}

		extraCount = in.readByte();
		if (extraCount < 0) throw new IOException("Invalid extra avatar count: " + extraCount);
		extraKinds = new byte[extraCount];
		extraPositions = new float[2*extraCount];
		for (i = 0; i < extraCount; i++)
		{
			byte kind = in.readByte();
			if (kind < 0 || kind >= 4) kind = 0; //out of range kinds fall back to 0
			extraKinds[i] = kind;
			extraPositions[2*i] = in.readRangeFloat(0f, 1f);
			extraPositions[2*i+1] = in.readRangeFloat(0f, 1f);
		}
		return true;
	}
}
