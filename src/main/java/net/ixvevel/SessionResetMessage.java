package net.ixvevel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.logging.Level;

import protocol.PacketOutputStream;

/**
 * The client's skill-tree request (type 53): unlock one skill (RPGSkillTreeView: reset false,
 * the skill's BlobFlag ordinal) or reset the tree with a bought reset token (ServerMessageHandler:
 * reset true, the token). The server answers with a skill update (BlobPacket, type -115). The
 * game's own layout of this request is not in the source; this is this project's layout, read
 * back by read() on the server side: the header (type, sequence), the client id, the reset flag,
 * the token (short length, bytes), the skill ordinal and the last flag.
 */
public final class SessionResetMessage extends Packet {
    public int clientId;
    public boolean reset;
    public byte[] token;
    public int skill;
    public boolean flag;

    public SessionResetMessage() {
        super((byte) 53);
    }

    /**
     * Returns null if writing fails, like the other encoders.
     */
    public static byte[] encodeResetMessage(PacketOutputStream writer, int sequence, int clientId, boolean reset, byte[] token, int skill, boolean flag) {
        try {
            writeHeader((byte) 53, sequence, writer);
            writer.writeInt(clientId);
            writer.writeBoolean(reset);
            writer.writeShort(token.length);
            writer.write(token);
            writer.writeByte(skill);
            writer.writeBoolean(flag);
        } catch (Exception e) {
            Level level = Level.SEVERE;
            e.toString();
            return null;
        }
        return writer.buffer.toByteArray();
    }

    @Override
    public final boolean read(Packet2 frame) throws IOException {
        this.sequence = frame.sequence;
        PacketReader in = new PacketReader(new ByteArrayInputStream(frame.payload));
        clientId = in.readInt();
        reset = in.readBoolean();
        token = new byte[in.readUnsignedShort()];
        in.readFully(token);
        skill = in.readByte();
        flag = in.readBoolean();
        return true;
    }
}
