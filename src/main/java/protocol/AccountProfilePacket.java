/*
 * Decodes a binary account profile from a raw packet payload into an AccountProfile. Only
 * readLegacy parses: read returns false without touching the payload. readLegacy resets a new
 * profile's counters and flags, then reads every field in a fixed wire order. It clamps the rank
 * and visibility bytes, resolves style and unlocks through lookup helpers, and publishes the
 * profile only after the last read succeeds.
 */
package protocol;

import net.ixvevel.Packet;
import net.ixvevel.Packet2;
import net.ixvevel.PacketReader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashSet;

import model.AccountProfile;
import app.game.ShopItem;
import app.game.Rank;
import app.game.Kind;

public final class AccountProfilePacket extends Packet {
    /**
     * Set only at the end of a successful readLegacy, so a parse that throws part way leaves the
     * previous value in place.
     */
    public AccountProfile profile;

    public AccountProfilePacket() {
        super((byte) 42);
    }

    @Override
    public final boolean read(Packet2 raw) {
        // Returns false without reading, so payloads of this type are decoded only through
        // readLegacy.
        return false;
    }

    @Override
    public final boolean readLegacy(Packet2 raw) throws IOException {
        DataInputStream stream = new PacketReader(new ByteArrayInputStream(raw.payload));
        // Fields are filled on a fresh local object and assigned to this.profile last; callers
        // never see a half-read profile.
        AccountProfile profile = new AccountProfile();
        profile.experience = 0L;
        int i = 0;
        profile.level = 0;
        profile.playTime = 0L;
        profile.lastSeen = 0L;
        profile.muted = false;
        profile.banned = false;
        profile.moderator = false;
        profile.admin = false;
        profile.premium = false;
        profile.hidden = false;
        // A HashSet means a repeated unlock id in the payload is stored once.
        profile.unlocks = new HashSet<>();
        profile.bannedUntil = 0L;
        profile.banCount = 0;
        profile.mutedUntil = 0L;
        profile.lastLogin = 0L;
        profile.dailyStreak = 0;
        profile.weeklyScore = 0;
        profile.monthlyScore = 0;
        profile.id = stream.readInt();
        byte rankId = stream.readByte();
        // An out-of-range rank byte falls back to the first rank, so a byte of 9 with five ranks
        // yields Rank.VALUES[0].
        profile.rank = Rank.VALUES[rankId < 0 || rankId >= Rank.VALUES.length ? 0 : rankId];
        profile.verified = stream.readBoolean();
        byte visibility = stream.readByte();
        // Only 0 and 1 are kept; any other byte, including negatives, becomes 1.
        profile.visibility = visibility < 0 || visibility >= 2 ? (byte) 1 : visibility;
        profile.name = stream.readUTF();
        profile.style = Kind.fromCode(stream.readByte());
        byte colorsLength = stream.readByte();
        // The length byte is signed, so at most 127 colour bytes can be read, and a negative
        // length fails when the array is allocated.
        stream.readFully(profile.colors = new byte[colorsLength], 0, colorsLength);
        profile.experience = stream.readLong();
        profile.level = stream.readInt();
        profile.gamesPlayed = stream.readInt();
        profile.gamesWon = stream.readInt();
        profile.gamesLost = stream.readInt();
        profile.kills = stream.readInt();
        profile.deaths = stream.readInt();
        profile.assists = stream.readInt();
        profile.score = stream.readInt();
        profile.bestScore = stream.readInt();
        profile.coins = stream.readInt();
        profile.gems = stream.readInt();
        profile.shotsFired = stream.readInt();
        profile.shotsHit = stream.readInt();
        profile.damageDealt = stream.readInt();
        profile.damageTaken = stream.readInt();
        profile.healingDone = stream.readInt();
        profile.objectives = stream.readInt();
        profile.streak = stream.readInt();
        profile.bestStreak = stream.readInt();
        profile.reports = stream.readInt();
        profile.commends = stream.readInt();
        profile.playTime = stream.readLong();
        profile.lastSeen = stream.readLong();
        profile.seasonLevel = stream.readInt();
        profile.seasonWins = stream.readInt();
        profile.seasonLosses = stream.readInt();
        profile.seasonKills = stream.readInt();
        profile.seasonDeaths = stream.readInt();
        profile.seasonScore = stream.readInt();
        profile.seasonRank = stream.readInt();
        profile.friendCount = stream.readInt();
        profile.followerCount = stream.readInt();
        profile.achievementPoints = stream.readInt();
        profile.muted = stream.readBoolean();
        profile.banned = stream.readBoolean();
        profile.moderator = stream.readBoolean();
        profile.admin = stream.readBoolean();
        profile.premium = stream.readBoolean();
        profile.hidden = stream.readBoolean();
        profile.avatar = stream.readByte();
        profile.border = stream.readByte();
        profile.tutorialDone = stream.readBoolean();
        // The count is a signed short; a zero or negative count adds no unlocks, and each unlock
        // id is itself a short.
        short unlockCount = stream.readShort();
        for (; i < unlockCount; i++) {
            profile.unlocks.add(ShopItem.byId(stream.readShort()));
        }
        // Reached only if every read above succeeded; any short payload throws an EOFException
        // first.
        this.profile = profile;
        return true;
    }
}
