/*
 * Extends DataInputStream with decoders for compact fields the packet readers use: bit flags, byte
 * and short fractions, and 24-bit integers.
 */
package net.ixvevel;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class PacketReader extends DataInputStream
{
	public PacketReader(InputStream in) { super(in); }

	//one byte unpacked into 8 flags, lowest bit first
	public final boolean[] readBits() throws IOException
	{
		boolean[] bools = new boolean[8];
		byte bits = readByte();
		int i;
		// Bit i lands at index i, so a byte of 0x05 sets indices 0 and 2.
		for (i = 0; i < 8; i++) bools[i] = (bits & 1 << i) != 0;
		return bools;
	}

	public final float readRangeFloat(float min, float max) throws IOException
	{
		// The byte is read unsigned, 0..255, and mapped linearly, so with min 0 and max 1 a byte
		// of 51 gives 0.2.
		int range = (readByte() & 0xff);
		return (max - min) * range / 255f + min;
	}

	public final float readScaledRgb(float range) throws IOException
	{
		// Three bytes form a big-endian unsigned value, which is scaled so 0xffffff yields range.
		return range * ((readByte() & 0xff) << 16 | (readByte() & 0xff) << 8 | (readByte() & 0xff)) / 0xffffff;
	}

	public final int readUInt24() throws IOException
	{
		// Big-endian, giving 0..16777215.
		return (readByte() & 0xff) << 16 | (readByte() & 0xff) << 8 | (readByte() & 0xff);
	}

	public final float readScaledUShort(float range) throws IOException
	{
		// The short is read unsigned, so 0xffff yields range and 0 yields 0.
		return (range - 0f) * (readShort() & 0xffff) / 0xffff + 0;
	}
}
