/*
 * Decodes an animation payload into public fields in a fixed order: a rotation read as a scaled
 * unsigned short, a progress decoded with bounds 0 and 1, three color bytes, an int duration and a
 * scale decoded with bounds 1 and 3.
 */
package net.ixvevel;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class AnimationPacket extends Packet {
    public float rotation;
    public float progress;
    public byte colorR;
    public byte colorG;
    public byte colorB;
    public int duration;
    public Float scale;

    public AnimationPacket(byte type) {
        super(type);
    }

    @Override
    public final boolean read(Packet2 packet) throws IOException {
        // The sequence comes from the container packet; only the payload bytes are parsed below.
        this.sequence = packet.sequence;
        PacketReader reader = new PacketReader(new ByteArrayInputStream(packet.payload));
        this.rotation = reader.readScaledUShort(6.2831855F);
        this.progress = reader.readRangeFloat(0.0F, 1.0F);
        this.colorR = reader.readByte();
        this.colorG = reader.readByte();
        this.colorB = reader.readByte();
        this.duration = reader.readInt();
        // The float result is boxed into the Float field.
        this.scale = reader.readRangeFloat(1.0F, 3.0F);
        return true;
    }
}
