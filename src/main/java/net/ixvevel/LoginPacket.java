/*
 * Writes and parses a type-76 login message. build writes the header, the difficulty code, a
 * number, a fixed -1 and an empty string, then the connection options, and returns the bytes, or
 * null if any write throws. read walks the same layout, keeping the third int as sequence2 and the
 * string as name.
 */
package net.ixvevel;

import protocol.PacketOutputStream;

import app.game.Difficulty;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class LoginPacket extends Packet {
    public int sequence2;
    public String name;

    public LoginPacket(byte paramByte) {
        super(paramByte);
    }

    public static byte[] build(PacketOutputStream writer, int clientId, Difficulty difficulty, int nif, boolean isAutoConnect, byte locale, int token, boolean success, boolean deviceId) {
        byte[] array = null;

        try {
            Packet.writeHeader((byte) 76, clientId, writer);
            writer.writeByte(difficulty.code);
            writer.writeInt(nif);

            // The -1 and the empty string fill the slots that read stores as sequence2 and name.
            writer.writeInt(-1);

            writer.writeUTF("");
            writer.writeBoolean(isAutoConnect);
            writer.writeByte(locale);
            writer.writeInt(token);
            writer.writeBoolean(success);
            writer.writeBoolean(deviceId);
            array = writer.buffer.toByteArray();
        } catch (Exception e) {
            Level level = Level.SEVERE;
            Logger.getLogger(LoginPacket.class.getName()).log(level, "Failed to write login packet", e);
        }

        return array;
    }

    @Override
    public final boolean read(Packet2 packet2) throws IOException {
        this.sequence = packet2.sequence;
        DataInputStream dataInputStream = new PacketReader(new ByteArrayInputStream(packet2.payload));
        byte b = dataInputStream.readByte();
        // Difficulty bytes outside 0..3 read as 0, so the groupTwoAll lookup stays within its
        // first four entries.
        if (b < 0 || b >= 4) {
            b = 0;
        }
        Difficulty difficulty = Difficulty.groupTwoAll[b];

        int protocolVersion = dataInputStream.readInt();

        this.sequence2 = dataInputStream.readInt();

        this.name = dataInputStream.readUTF();

        boolean isAutoConnect = dataInputStream.readBoolean();
        byte lastServerId = dataInputStream.readByte();

        int token = dataInputStream.readInt();

        boolean success = dataInputStream.readBoolean();
        boolean anonymous = dataInputStream.readBoolean();

        return true;
    }
}
