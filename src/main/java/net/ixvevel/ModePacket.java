/*
 * Reads an alert kind index and a level byte from a message payload.
 */
package net.ixvevel;

import app.game.AlertKind;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class ModePacket extends Packet {
    public AlertKind mode;
    public int level;

    public ModePacket(byte paramByte) {
        super(paramByte);
    }

    @Override
    public final boolean read(Packet2 packet2) throws IOException {
        DataInputStream dataInputStream = new PacketReader(new ByteArrayInputStream(packet2.payload));
        byte groupIndex = dataInputStream.readByte();
        try {
            // A negative or too-large index throws, and the catch falls back to AlertKind.DEFAULT
            // so the level byte is still read.
            this.mode = AlertKind.VALUES[(int) groupIndex];
        } catch (Exception e) {
            this.mode = AlertKind.DEFAULT;
        }

        this.level = dataInputStream.readByte();
        return true;
    }
}
