package protocol;

public final class AcknowledgePacket extends Packet {
    @Override
    public final boolean decode(RawPacket raw) {
        return true;
    }

    public AcknowledgePacket(byte opcode) {
        super(opcode);
    }
}
