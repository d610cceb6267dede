/*
 * Packet with no payload fields; it carries only the id passed to its constructor.
 */
package net.ixvevel;

public final class EmptyPacket extends Packet
{
	public EmptyPacket(byte id)
	{
		super(id);
	}
}
