/*
 * Reads a scale type and, for the ZERO type only, a rectangle, a scale factor and a flag. An
 * out-of-range type byte falls back to index 2, and the scale is forced into the range 1.0 to 2.0.
 */
package net.ixvevel;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class ScaleInfoPacket extends Packet {
    public ModeFlag scaleType;
    public int scaleX;
    public int scaleY;
    public int scaleW;
    public int scaleH;
    public byte scaleFlag;
    /**
     * Starts at 1.0 and keeps its previous value whenever the type is not ZERO.
     */
    public float scale = 1.0F;

    @Override
    public final boolean read(Packet2 packet) throws IOException {
        this.sequence = packet.sequence;
        DataInputStream stream = new PacketReader(new ByteArrayInputStream(packet.payload));
        byte typeIndex = stream.readByte();
        if (typeIndex < 0 || typeIndex >= 4) {
            typeIndex = 2;
        }

        this.scaleType = ModeFlag.VALUES[typeIndex];
        if (this.scaleType == ModeFlag.ZERO) {
            // Y is read before X in the payload.
            this.scaleY = stream.readInt();
            this.scaleX = stream.readInt();
            this.scaleW = stream.readInt();
            this.scaleH = stream.readInt();
            this.scale = stream.readFloat();
            // NaN or infinite becomes 1.0 before the range clamp; for example 0.5 becomes 1.0, 3.5
            // becomes 2.0 and 1.25 stays.
            if (Float.isNaN(this.scale) || Float.isInfinite(this.scale)) {
                this.scale = 1.0F;
            }

            if (this.scale < 1.0F) {
                this.scale = 1.0F;
            }

            if (this.scale > 2.0F) {
                this.scale = 2.0F;
            }

            this.scaleFlag = stream.readByte();
        }

        return true;
    }

    public ScaleInfoPacket() {
        super((byte) 1);
    }
}
