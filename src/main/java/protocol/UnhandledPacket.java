/*
 * A packet type whose read rejects any payload by returning false without reading it.
 */
package protocol;

import net.ixvevel.Packet;
import net.ixvevel.Packet2;

public final class UnhandledPacket extends Packet {
    @Override
    public final boolean read(Packet2 raw) {
        return false;
    }

    public UnhandledPacket(byte opcode) {
        super(opcode);
    }
}
