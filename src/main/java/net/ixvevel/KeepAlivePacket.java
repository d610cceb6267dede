/*
 * Parses a keep-alive payload of four ints, keeping only the third as the address that toString
 * formats.
 */
package net.ixvevel;

import app.game.NameValidator;
import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class KeepAlivePacket extends KeepAlivePacket2 {
    public KeepAlivePacket(byte type) {
        super(type);
    }

    @Override
    public final boolean read(Packet2 packet) throws IOException {
        // The cast requires the incoming packet to be a RawPacket; any other Packet2 throws
        // ClassCastException.
        this.source = (RawPacket)packet;
        this.sequence = packet.sequence;
        PacketReader reader = new PacketReader(new ByteArrayInputStream(packet.payload));
        reader.readInt();
        reader.readInt();
        this.address = reader.readInt();
        reader.readInt();
        return true;
    }

    @Override
    public final String toString() {
        return "KEEP_ALIVE: gsaddress ".concat(NameValidator.formatAddress(this.address));
    }
}
