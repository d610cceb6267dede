/*
 * Reads a sequence number and two enum indices, each forced into its table's range before the
 * lookup.
 */
package net.ixvevel;

import app.ranking.CellType;
import app.ranking.Status2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class StatePacket extends Packet {
    public int sequence4;
    public CellType status;
    public Status2 cellState;

    public StatePacket(byte paramByte) {
        super(paramByte);
    }

    @Override
    public final boolean read(Packet2 packet2) throws IOException {
        DataInputStream dataInputStream = new PacketReader(new ByteArrayInputStream(packet2.payload));
        this.sequence4 = dataInputStream.readInt();
        byte b = dataInputStream.readByte();
        // Status bytes outside 0..4 and cell-state bytes outside 0..5 both become 0, so neither
        // lookup can go out of bounds.
        if (b < 0 || b >= 5) {
            b = 0;
        }
        this.status = CellType.VALUES[b];
        b = dataInputStream.readByte();
        if (b < 0 || b >= 6) {
            b = 0;
        }
        this.cellState = Status2.VALUES_B[b];
        return true;
    }
}
