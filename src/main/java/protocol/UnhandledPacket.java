package protocol;

public final class UnhandledPacket extends Packet {
    @Override
    public final boolean decode(RawPacket raw) {
        return false;
    }

    public UnhandledPacket(byte opcode) {
        super(opcode);
    }
}
