/*
 * Writes and reads a game settings packet under opcode 49. encode writes the tier level, map id,
 * size id, time limit, two booleans and two ints. read keeps only the tier and time limit, reading
 * the rest so the stream stays aligned.
 */
package protocol;

import net.ixvevel.Packet;
import net.ixvevel.Packet2;
import net.ixvevel.PacketReader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.logging.Level;

import app.game.model.GameMode;
import app.game.model.Tier;

public final class GameSettingsPacket extends Packet {
    public Tier mode;
    public int timeLimit;

    /**
     * Writes into the caller's stream and returns its whole buffer, so the stream should be
     * cleared first; any exception yields null.
     */
    public static byte[] encode(PacketOutputStream out, int id, Tier mode, GameMode map, GameMode size,
            int timeLimit, boolean friendlyFire, boolean privateGame, int scoreLimit, int botCount) {
        try {
            Packet.writeHeader((byte) 49, id, out);
            // The reader treats this byte as an index into Tier.TIERS, so a level outside 0..6
            // decodes as tier 0.
            out.writeByte(mode.level);
            out.writeByte(map.id);
            out.writeByte(size.id);
            out.writeInt(timeLimit);
            out.writeBoolean(friendlyFire);
            out.writeBoolean(privateGame);
            out.writeInt(scoreLimit);
            out.writeInt(botCount);
        } catch (Exception e) {
            Level level = Level.SEVERE;
            e.toString();
            return null;
        }
        return out.buffer.toByteArray();
    }

    @Override
    public final boolean read(Packet2 raw) throws IOException {
        this.sequence = raw.sequence;
        DataInputStream stream = new PacketReader(new ByteArrayInputStream(raw.payload));
        byte modeId = stream.readByte();
        // Mode bytes outside 0..6 fall back to index 0.
        byte modeIndex = modeId < 0 || modeId >= 7 ? (byte) 0 : modeId;
        mode = Tier.TIERS[modeIndex];
        // map and size are validated but not kept
        byte mapId = stream.readByte();
        // Map ids outside 0..19 fall back to index 0.
        byte mapIndex = mapId >= 0 && mapId < 20 ? mapId : (byte) 0;
        GameMode map = GameMode.MODES[mapIndex];
        byte sizeId = stream.readByte();
        // Any exception from the size lookup, such as an out-of-range index, is swallowed so
        // parsing continues.
        try {
            GameMode size = GameMode.SIZES[sizeId];
        } catch (Exception e) {}
        timeLimit = stream.readInt();
        // The two booleans and two ints written by encode are read and discarded here.
        stream.readBoolean();
        stream.readBoolean();
        stream.readInt();
        stream.readInt();
        return true;
    }

    public GameSettingsPacket(byte opcode) {
        super(opcode);
    }
}
