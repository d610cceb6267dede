package protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class ForwardedDataPacket extends ForwardedPacket {
    public byte type;
    public int senderId;
    public byte[] data;

    @Override
    public final boolean decode(RawPacket raw) throws IOException {
        id = raw.id;
        rawPacket = (ForwardedRawPacket) raw;
        DataInputStream stream = new PacketInputStream(new ByteArrayInputStream(raw.payload));
        type = stream.readByte();
        senderId = stream.readInt();
        byte dataLength = stream.readByte();
        stream.readFully(data = new byte[dataLength], 0, dataLength);
        // the trailing block is skipped
        stream.readFully(new byte[stream.readShort()]);
        return true;
    }

    public ForwardedDataPacket(byte opcode, int channel) {
        super(opcode, channel);
    }
}
