package net.ixvevel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.logging.Level;

import protocol.PacketOutputStream;

/**
 * The account-data request GameSession.requestPlayerHistory sends (type 52): which parts of an
 * account the server should send back. The game's own layout of this request is not in the
 * source; this is this project's layout, read back by read() on the server side: the header
 * (type, channel), then the flags and arguments in field order.
 */
public final class AccountRequestPacket extends Packet {
    public int channel;
    public boolean requestProfile;
    public boolean requestFriends;
    public boolean requestStats;
    public int statsAccountId;
    public long statsSince;
    public boolean requestClan;
    public boolean requestHistory;
    public byte historyType;
    public long historySince;
    public boolean requestReplay;
    public int replayAccountId;
    public long replaySince;
    public boolean requestInventory;
    public boolean requestAchievements;
    public boolean requestQuests;

    public AccountRequestPacket() {
        super((byte) 52);
    }

    /**
     * Returns null if writing fails, like the other encoders.
     */
    public byte[] write(PacketOutputStream writer) {
        try {
            writeHeader((byte) 52, channel, writer);
            writer.writeBoolean(requestProfile);
            writer.writeBoolean(requestFriends);
            writer.writeBoolean(requestStats);
            writer.writeInt(statsAccountId);
            writer.writeLong(statsSince);
            writer.writeBoolean(requestClan);
            writer.writeBoolean(requestHistory);
            writer.writeByte(historyType);
            writer.writeLong(historySince);
            writer.writeBoolean(requestReplay);
            writer.writeInt(replayAccountId);
            writer.writeLong(replaySince);
            writer.writeBoolean(requestInventory);
            writer.writeBoolean(requestAchievements);
            writer.writeBoolean(requestQuests);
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
        this.channel = frame.sequence;
        PacketReader in = new PacketReader(new ByteArrayInputStream(frame.payload));
        requestProfile = in.readBoolean();
        requestFriends = in.readBoolean();
        requestStats = in.readBoolean();
        statsAccountId = in.readInt();
        statsSince = in.readLong();
        requestClan = in.readBoolean();
        requestHistory = in.readBoolean();
        historyType = in.readByte();
        historySince = in.readLong();
        requestReplay = in.readBoolean();
        replayAccountId = in.readInt();
        replaySince = in.readLong();
        requestInventory = in.readBoolean();
        requestAchievements = in.readBoolean();
        requestQuests = in.readBoolean();
        return true;
    }
}
