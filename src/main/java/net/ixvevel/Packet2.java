package net.ixvevel;

/**
 * A received packet before decoding: the type byte, the header sequence and the payload bytes.
 */
public class Packet2 {
	public final byte type;
	public final int sequence;
	public final byte[] payload;

	public Packet2(byte type, int sequence, byte[] payload) {
		this.type = type;
		this.sequence = sequence;
		this.payload = payload;
	}
}
