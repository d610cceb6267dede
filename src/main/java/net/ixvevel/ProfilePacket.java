/*
 * Parses a profile payload whose first byte selects its layout: version 0 carries the full profile
 * in two blocks around a timestamp, while any other version carries only the timestamp. Bytes out
 * of range are replaced by fixed defaults rather than rejected, so a bad value never stops the
 * parse. Fields that are read but not stored must still be consumed, because each later field is
 * found only by the bytes read before it.
 */
package net.ixvevel;

import app.game.GameMode;
import app.game.MathUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class ProfilePacket extends Packet {
    public byte version;
    public long timestamp;
    public byte tier;
    public GameMode gameMode;
    public byte crated;
    public int nif;
    public int levelIndex;
    public String nickname;
    public byte[] avatar;
    public boolean trainingPool;
    public boolean decorationsLocked;
    public boolean vipHidden;
    public boolean vipVerified;
    public byte clanRole;
    public int medals;
    public boolean vip;
    public int vipBadgeCount;
    public boolean galleryUnlocked;
    public app.game.model.GameMode playerGroup;
    public boolean playerActive;
    public int muted;
    public int toxicityScore;
    public boolean isVip;

    public ProfilePacket(byte paramByte) {
        super(paramByte);
    }

    @Override
    public final boolean read(Packet2 packet2) throws IOException {
        PacketReader dataInputStream = new PacketReader(new ByteArrayInputStream(packet2.payload));
        byte b = dataInputStream.readByte();
        // A version byte outside 0..34 becomes 6 and takes the short path, e.g. -1 reads as 6 and
        // only the timestamp follows.
        if (b < 0 || b >= 35) b = 6;
        this.version = b;

        if (this.version == 0) {
            b = dataInputStream.readByte();
            // Tier bytes outside 0..1 become 1.
            if (b < 0 || b >= 2) b = 1;
            this.tier = b;

            this.crated = MathUtil.clampIndex5(dataInputStream.readByte());

            b = dataInputStream.readByte();
            // Mode bytes outside the values table select the first mode.
            if (b < 0 || b >= GameMode.values.length) b = 0;
            this.gameMode = GameMode.values[b];

            this.nif = dataInputStream.readInt();
            dataInputStream.readInt();
            this.levelIndex = dataInputStream.readInt();
            this.nickname = dataInputStream.readUTF();

            dataInputStream.readByte();

            this.trainingPool = dataInputStream.readBoolean();
            dataInputStream.readLong();

            dataInputStream.readByte();
            dataInputStream.readInt();

            this.decorationsLocked = dataInputStream.readBoolean();
            this.vipHidden = dataInputStream.readBoolean();
            this.vipVerified = dataInputStream.readBoolean();

            this.medals = dataInputStream.readInt();
            this.vip = dataInputStream.readBoolean();

            this.vipBadgeCount = dataInputStream.readByte();
            this.galleryUnlocked = dataInputStream.readBoolean();

            b = dataInputStream.readByte();

            // A negative or too-large index into SIZES throws, and the catch selects TINY.
            try {
                this.playerGroup = app.game.model.GameMode.SIZES[b];
            } catch (Exception e) {
                this.playerGroup = app.game.model.GameMode.TINY;
            }

            // The length is an unsigned byte, so the avatar holds 0 to 255 bytes and may be empty.
            this.avatar = new byte[dataInputStream.readUnsignedByte()];
            dataInputStream.readFully(this.avatar);

            this.playerActive = dataInputStream.readBoolean();
        }
        // The timestamp sits between the two version-0 blocks and is read for every version.
        this.timestamp = dataInputStream.readLong();
        if (this.version == 0) {
            this.muted = dataInputStream.readByte();
            dataInputStream.readByte();
            dataInputStream.readUInt24();
            this.clanRole = dataInputStream.readByte();
            this.toxicityScore = dataInputStream.readInt();
            this.isVip = dataInputStream.readBoolean();
        }
        return true;
    }
}
