/*
 * Builds and parses the same object-state message. encode writes a type-27 header and then a fixed
 * sequence of fields into the caller's PacketOutputStream, returning its buffer bytes, or null if
 * any write fails. read walks the same order, keeping only state (the byte encode writes from
 * ping.id) and flagArray (the booleans encode writes from worldEvents). When state is 21 or 40,
 * read calls GameLoop.stepFor partway through parsing, before the last four fields.
 */
package net.ixvevel;

import protocol.PacketOutputStream;

import app.game.Difficulty;
import app.game.GameLoop;
import app.game.GameMode;
import app.game.Kind;
import app.model.ByteTag;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.logging.Level;

public final class ObjectStatePacket extends Packet {
    /**
     * Fourth byte of the body; compared with 21 and 40 to decide whether read steps the game loop.
     */
    public byte state;
    /**
     * Null when the encoded length is negative, which is how encode marks a null worldEvents;
     * otherwise one entry per encoded boolean.
     */
    public boolean[] flagArray;

    public static byte[] encode(PacketOutputStream out, int seq, String nick, boolean gender, int role, int serverId,
            String bannedAlias, Kind color, byte[] specialPerms, GameMode ping, byte bans, Difficulty news,
            ByteTag muted, short kicked, short cum, boolean extCheck, int camBits, boolean[] worldEvents,
            app.ranking.GameMode logs, byte tag, boolean chat, boolean leftLobby, int lootModifier, boolean loadRedirect,
            boolean progModify, boolean sandboxOverride) {
        try {
            int len;
            // The header comes first; the field order below must stay in step with read.
            Packet.writeHeader((byte) 27, seq, out);
            out.writeBoolean(gender);
            out.writeByte(role);
            out.writeByte(serverId);
            out.writeByte(ping.id);
            out.writeByte(bans);
            out.writeByte(muted.value);
            out.writeByte(news.code);
            out.writeUTF(nick);
            out.writeUTF(bannedAlias);
            out.writeFloat(15.65f);
            out.writeShort(kicked);
            out.writeShort(cum);
            out.writeBoolean(extCheck);
            // read rejects more than 16 bytes here, so specialPerms must stay at 16 bytes or fewer
            // for the message to decode.
            len = specialPerms.length;
            out.writeByte(len);
            len = specialPerms.length;
            out.write(specialPerms, 0, len);
            if (worldEvents != null) {
                len = worldEvents.length;
            } else {
                // -1 marks a null array; read gets the signed byte back as -1 and leaves flagArray
                // null.
                len = -1;
            }
            out.writeByte(len);
            if (worldEvents != null) {
                for (int i = 0, boolLen = worldEvents.length; i < boolLen; ++i) {
                    out.writeBoolean(worldEvents[i]);
                }
            }

            out.writeByte(logs.code);
            out.writeByte(tag);
            out.writeBoolean(chat);
            out.writeBoolean(leftLobby);
            out.writeByte(color.code);
            out.writeInt(lootModifier);
            out.writeBoolean(loadRedirect);
            out.writeByte(camBits);
            out.writeBoolean(progModify);
            // A fixed true sits between progModify and sandboxOverride; read passes over it as the
            // second of its last three booleans.
            out.writeBoolean(true);
            out.writeBoolean(sandboxOverride);
        } catch (Exception e) {
            Level level = Level.SEVERE;
            e.toString();
            return null;
        }

        return out.buffer.toByteArray();
    }

    public ObjectStatePacket(byte type) {
        super(type);
    }

    @Override
    public final boolean read(Packet2 in) throws IOException {
        sequence = in.sequence;
        DataInputStream d = new PacketReader(new ByteArrayInputStream(in.payload));
        d.readBoolean();
        d.readByte();
        d.readByte();
        state = d.readByte();
        d.readByte();
        byte tmp = d.readByte();
        // The tag index is only range-checked; its value is not kept.
        if (tmp >= 0 && tmp < 10) {
            ByteTag ptc = ByteTag.LARGE_VALUES[tmp];
        }
        d.readByte();
        d.readUTF();
        d.readUTF();
        d.readFloat();
        d.readShort();
        d.readShort();
        d.readBoolean();
        // Reset first so a negative length leaves null rather than an array from an earlier read.
        flagArray = null;
        int len = d.readByte();
        // Matches the specialPerms block written by encode: 0 to 16 bytes, read and dropped.
        if (len < 0 || len > 16) {
            throw new RuntimeException("INVALID ALIAS COLORS LENGTH!");
        } else {
            byte[] b = new byte[len];
            d.readFully(b, 0, len);
            len = d.readByte();
            if (len >= 0) {
                flagArray = new boolean[len];
                for (int i = 0; i < flagArray.length; ++i) {
                    flagArray[i] = d.readBoolean();
                }
            }

            app.ranking.GameMode.fromCode(d.readByte());
            d.readByte();
            d.readBoolean();
            d.readBoolean();
            Kind.fromCode(d.readByte());
            d.readInt();
            d.readBoolean();

            GameMode selectedMode = GameMode.selected;
            GameMode rc;
            // Example: state 21 calls GameLoop.stepFor((byte) 1, GameMode.fromId(21)) and any
            // other value skips it; the step has already run if the remaining reads then throw.
            if (state == 21 || state == 40) {
                rc = GameMode.fromId(state);
                GameLoop.stepFor((byte) 1, rc);
            }

            d.readByte();
            d.readBoolean();
            d.readBoolean();
            d.readBoolean();
            return true;
        }
    }
}
