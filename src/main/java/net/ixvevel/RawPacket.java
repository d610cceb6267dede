/*
 * Packet2 that carries an id, a sequence number and a raw payload as given.
 */
package net.ixvevel;

public final class RawPacket extends Packet2
{
	public RawPacket(byte id, int seq, byte[] buf)
	{
		super(id, seq, buf);
	}

	@Override
	public final String toString()
	{
		throw null;
	}
}
