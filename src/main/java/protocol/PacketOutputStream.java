/*
 * A DataOutputStream that writes into an in-memory byte buffer the packet encoders read back. It
 * adds helpers that pack boolean flags into one byte and that scale floats into 8-, 16- or 24-bit
 * unsigned fields. clear resets the buffer so one stream can be reused between packets.
 */
package protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PacketOutputStream extends DataOutputStream {
    /**
     * DataOutputStream's protected out field is already set by the super constructor when this
     * initializer runs, so buffer is that ByteArrayOutputStream.
     */
    public final ByteArrayOutputStream buffer = (ByteArrayOutputStream) out;

    public PacketOutputStream() {
        super(new ByteArrayOutputStream());
    }

    public final void clear() {
        // Discards all written bytes; encoders that return buffer.toByteArray() need this between
        // packets.
        buffer.reset();
    }

    // packs up to eight flags into one byte, first flag in the lowest bit
    public final void writeFlags(boolean[] flags) throws IOException {
        int bits = 0;
        for (int i = 0; i < flags.length; i++) {
            // Flags beyond the eighth are shifted past the byte and lost in the cast; {true,
            // false, true} writes 5.
            bits |= (flags[i] ? 1 : 0) << i;
        }
        writeByte((byte) bits);
    }

    public final void writeScaledByte(float value, float min, float max) throws IOException {
        // Maps min..max to 0..255 with truncation; 0.5 in 0..1 gives (int) 127.5 = 127. Values
        // outside the range are not clamped.
        writeByte((int) ((value - min) * 255.0F / (max - min)));
    }

    // writes the value, clamped to [0, max], as a 24-bit fraction of max
    public final void writeScaled24(float value, float max) throws IOException {
        if (value < 0.0F) {
            value = 0.0F;
        }
        // 1.6777215E7 is 2^24 - 1, so value == max writes ff ff ff and value 0 writes 00 00 00.
        int scaled = (int) (((value > max ? max : value) - 0.0F) * 1.6777215E07F / (max - 0.0F));
        writeByte(scaled >>> 16 & 0xff);
        writeByte(scaled >>> 8 & 0xff);
        writeByte(scaled & 0xff);
    }

    public final void writeInt24(int value) throws IOException {
        // Writes the low 24 bits big-endian; 0x123456 becomes 12 34 56, and higher bits are
        // dropped.
        writeByte(value >>> 16 & 0xff);
        writeByte(value >>> 8 & 0xff);
        writeByte(value & 0xff);
    }

    public final void writeScaledShort(float value, float max) throws IOException {
        // Maps 0..max onto 0..65535; value == max gives 65535, which casts to short -1 and is
        // written as ff ff.
        writeShort((short) (int) ((value - 0.0F) * 65535.0F / (max - 0.0F)));
    }
}
