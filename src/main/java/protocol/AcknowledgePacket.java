/*
 * A packet type whose read accepts any payload by returning true without reading it.
 */
package protocol;

import net.ixvevel.Packet;
import net.ixvevel.Packet2;

public final class AcknowledgePacket extends Packet {
    @Override
    public final boolean read(Packet2 raw) {
        return true;
    }

    public AcknowledgePacket(byte opcode) {
        super(opcode);
    }
}
