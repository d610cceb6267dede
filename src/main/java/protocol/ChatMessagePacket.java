/*
 * Builds and parses chat packets. encode writes a client message under opcode 104 with the sender
 * fields left blank (timestamp 0, recipient -1, empty name, no colours). read decodes a message
 * with its sender's name, colour bytes and optional role flags. The channel int that follows the
 * message is read and discarded.
 */
package protocol;

import net.ixvevel.Packet;
import net.ixvevel.Packet2;
import net.ixvevel.PacketReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.logging.Level;

public final class ChatMessagePacket extends Packet {
    public long timestamp;
    public int senderId;
    public int recipientId;
    public String senderName;
    public byte[] senderColors;
    public String message;
    public boolean admin;
    public boolean moderator;
    public boolean premium;
    public boolean server;
    public boolean verified;

    /**
     * Writes into the caller's stream and returns its whole buffer, so the stream should be
     * cleared first. Any exception during writing makes the method return null instead of a
     * partial array.
     */
    public static byte[] encode(PacketOutputStream out, int id, int senderId, String message, int channel) {
        try {
            Packet.writeHeader((byte) 104, id, out);
            out.writeLong(0L);
            out.writeInt(senderId);
            // -1 fills the recipient slot; read stores this int as recipientId.
            out.writeInt(-1);
            out.writeUTF("");
            out.writeByte(0);
            out.writeUTF(message);
            out.writeInt(channel);
            out.writeBoolean(false);
            out.writeFlags(new boolean[0]);
        } catch (Exception e) {
            Level level = Level.SEVERE;
            e.toString();
            return null;
        }
        // toByteArray returns everything written since the stream was last reset, header included.
        return out.buffer.toByteArray();
    }

    @Override
    public final boolean read(Packet2 raw) throws IOException {
        sequence = raw.sequence;
        PacketReader in = new PacketReader(new ByteArrayInputStream(raw.payload));
        timestamp = in.readLong();
        senderId = in.readInt();
        recipientId = in.readInt();
        senderName = in.readUTF();
        byte colorsLength = in.readByte();
        // The array is created before the 16-byte bound is checked, so a negative length fails at
        // allocation instead.
        byte[] colors = senderColors = new byte[colorsLength];
        if (colorsLength > 16) {
            throw new RuntimeException("INVALID ALIAS COLORS LENGTH!");
        }
        in.readFully(colors, 0, colorsLength);
        message = in.readUTF();
        // Consumes the channel int so the optional flag byte is positioned next.
        in.readInt();
        // Flags are read only when bytes remain; otherwise the five booleans keep their previous
        // values.
        if (in.available() > 0) {
            boolean[] flags = in.readBits();
            admin = flags[0];
            moderator = flags[1];
            premium = flags[2];
            server = flags[3];
            verified = flags[4];
        }
        return true;
    }

    public ChatMessagePacket(byte opcode) {
        super(opcode);
    }
}
