/*
 * Abstract base built with id 0; its static builder writes a header of type -116 followed by one
 * int, and returns null if writing fails.
 */
package net.ixvevel;

import protocol.PacketOutputStream;

import java.util.logging.Level;

abstract public class RequestPacket extends Packet
{
	protected RequestPacket() { super((byte) 0); }

	//request single int
	public static byte[] buildValueRequest(PacketOutputStream out, int seq, int value)
	{
		try
		{
			writeHeader((byte) -116, seq, out);
			out.writeInt(value);
		}
		catch (Exception e)
		{
			Level severity = Level.SEVERE;
			e.toString();
			return null;
		}

		return out.buffer.toByteArray();
	}
}
