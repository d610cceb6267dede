/*
 * Builds and parses private messages under opcode 36. encode writes a client message with a blank
 * sender (id -1, empty name, zero timestamp, no colours). encodeFromServer writes a message with a
 * sender name of SERVER, the given colours and timestamp, and the fourth flag set. read decodes
 * the same field order and caps the message at 200 characters.
 */
package protocol;

import net.ixvevel.Packet;
import net.ixvevel.Packet2;
import net.ixvevel.PacketReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.logging.Level;

public final class PrivateMessagePacket extends Packet {
    public int senderId;
    public int recipientId;
    public String senderName;
    public String message;
    public long timestamp;
    public byte[] senderColors;
    public boolean admin;
    public boolean moderator;
    public boolean premium;
    public boolean server;
    public boolean verified;

    /**
     * Writes into the caller's stream and returns its whole buffer, so the stream should be
     * cleared first; any exception yields null.
     */
    public static byte[] encode(PacketOutputStream out, int id, int recipientId, String message, int channel) {
        try {
            Packet.writeHeader((byte) 36, id, out);
            out.writeInt(-1);
            out.writeInt(recipientId);
            out.writeUTF("");
            out.writeUTF(message);
            out.writeLong(0L);
            // A zero colour length means no colour bytes follow before the channel int.
            out.writeByte(0);
            out.writeInt(channel);
            out.writeFlags(new boolean[0]);
        } catch (Exception e) {
            Level level = Level.SEVERE;
            e.toString();
            return null;
        }
        return out.buffer.toByteArray();
    }

    public static byte[] encodeFromServer(PacketOutputStream out, int id, int senderId, byte[] colors, int recipientId,
            String message, long timestamp) {
        try {
            Packet.writeHeader((byte) 36, id, out);
            out.writeInt(senderId);
            out.writeInt(recipientId);
            out.writeUTF("SERVER");
            out.writeUTF(message);
            out.writeLong(timestamp);
            // writeByte keeps only the low 8 bits of the length, while all bytes of colors are
            // written after it.
            out.writeByte(colors.length);
            out.write(colors, 0, colors.length);
            out.writeInt(0);
            // Five flags packed lowest bit first; the set fourth flag lines up with the server
            // field in read's order.
            out.writeFlags(new boolean[]{false, false, false, true, false});
        } catch (Exception e) {
            Level level = Level.SEVERE;
            e.toString();
            return null;
        }
        return out.buffer.toByteArray();
    }

    @Override
    public final boolean read(Packet2 raw) throws IOException {
        sequence = raw.sequence;
        PacketReader in = new PacketReader(new ByteArrayInputStream(raw.payload));
        senderId = in.readInt();
        recipientId = in.readInt();
        senderName = in.readUTF();
        // A message of 250 characters keeps its first 200.
        if ((message = in.readUTF()).length() > 200) {
            message = message.substring(0, 200);
        }
        timestamp = in.readLong();
        byte colorsLength = in.readByte();
        byte[] colors = senderColors = new byte[colorsLength];
        // The array is created before the bound check, so a negative length fails at allocation
        // and a length over 16 throws this RuntimeException.
        if (colorsLength > 16) {
            throw new RuntimeException("INVALID ACCOUNT COLORS LENGTH!");
        }
        in.readFully(colors, 0, colorsLength);
        // Consumes the channel int so the optional flag byte is next.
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

    public PrivateMessagePacket(byte opcode) {
        super(opcode);
    }
}
