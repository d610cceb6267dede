/*
 * Holds a player's full state and converts it to and from a wire layout in which each optional
 * section follows a boolean presence flag. readLegacy fills the fields in wire order, while read
 * returns false. encode writes the same fields back in the same order, so a field added to one
 * method must go at the same position in the other. The constructor clears every presence flag and
 * empties every collection, so a fresh instance encodes with all sections absent. End times are
 * kept as absolute milliseconds and converted against one clock reading per call.
 */
package net.ixvevel;

import protocol.PacketOutputStream;

import app.game.BattleStats;
import app.game.Cell;
import app.game.ItemKind2;
import app.game.NameValidator;
import app.game.RecordType;
import app.game.Rank;
import app.game.ShopItem;
import app.game.TileState;
import app.game.TileType;
import app.game.ToggleState;
import app.game.Wave;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.logging.Level;

public final class PlayerStatePacket extends Packet
{
	/**
	 * locale travels as an unsigned 24-bit value; level is set only by the title section, from a
	 * signed byte.
	 */
	public int serial, locale, level;
	/**
	 * The has* flags mark which optional sections are present. muted, hidden, blocked and locked
	 * belong to the lists section and are read only when hasLists is set.
	 */
	public boolean hasProfile, muted, hidden, blocked, online, verified, subscribed, premium, hasStatus, busy, hasCooldown, hasBoost,
		hasShield, hasTitle, hasLists, locked, hasMeta, hasStamp, hasExtra;
	public String profileName, motto;
	public byte[] profileKey, avatarData;
	public Rank gender;
	public RecordType status;
	public int slot;
	public int cooldownLevel, boostLevel;
	public long cooldownEnd, boostEnd, shieldEnd, titleEnd, stamp;
	/**
	 * Insertion-ordered, so encode writes ids in the order they were read. Repeated ids collapse,
	 * which can make the encoded count smaller than the received one.
	 */
	public LinkedHashSet friendIds, ignoreIds, guildIds;
	public byte rank; //shield rank
	/**
	 * Declared as HashSet, but the constructor and readLegacy fill them with LinkedHashSet, so
	 * encode iterates in read order.
	 */
	public HashSet friends, traits, badges, emotes, achievements;
	/**
	 * Keyed by each ItemKind2 code, so a later entry with the same code replaces an earlier one.
	 */
	public HashMap items;
	public ToggleState meta;
	public BattleStats extra;

	public PlayerStatePacket()
	{
		super((byte) 0x2b);
		serial = -1;
		hasProfile = false;
		profileName = "";
		profileKey = new byte[0];
		motto = "";
		slot = -1;
		avatarData = new byte[0];
		gender = Rank.INVALID;
		online = false;
		locale = 0;
		verified = false;
		subscribed = false;
		premium = false;
		hasStatus = false;
		status = RecordType.NONE;
		busy = false;
		hasCooldown = false;
		cooldownLevel = 1;
		cooldownEnd = 0L;
		hasBoost = false;
		boostLevel = 1;
		boostEnd = 0L;
		hasShield = false;
		shieldEnd = 0L;
		hasTitle = false;
		titleEnd = 0L;
		hasLists = false;
		friends = new LinkedHashSet();
		traits = new LinkedHashSet();
		badges = new LinkedHashSet();
		emotes = new LinkedHashSet();
		achievements = new LinkedHashSet();
		items = new HashMap();
		friendIds = new LinkedHashSet();
		ignoreIds = new LinkedHashSet();
		guildIds = new LinkedHashSet();
		hasMeta = false;
		meta = null;
		hasStamp = false;
		stamp = 0L;
		hasExtra = false;
		extra = null;
	}

	/**
	 * This type is decoded only through readLegacy; read consumes nothing and reports false.
	 */
	@Override
	public final boolean read(Packet2 packet) { return false; }

	@Override
	public final boolean readLegacy(Packet2 packet) throws IOException
	{
		// One clock reading serves every relative end time in the payload, so all sections convert
		// against the same instant.
		long now = System.currentTimeMillis();
		sequence = packet.sequence;
		PacketReader in = new PacketReader(new ByteArrayInputStream(packet.payload));

		serial = in.readInt();
		hasProfile = in.readBoolean();
		if (hasProfile)
		{
			profileName = in.readUTF();
			// Lengths come from a signed byte: 0..127 pass, while 128..255 arrive negative and
			// make checkLength throw.
			profileKey = new byte[checkLength(in.readByte())];
			in.readFully(profileKey);
			motto = in.readUTF();
			slot = in.readInt();
			avatarData = new byte[checkLength(in.readByte())];
			in.readFully(avatarData);
			gender = Rank.fromCode(in.readByte());
			online = in.readBoolean();
			locale = in.readUInt24();
			verified = in.readBoolean();
			subscribed = in.readBoolean();
			premium = in.readBoolean();
		}
		hasStatus = in.readBoolean();
		if (hasStatus)
		{
			status = (RecordType) RecordType.BY_ID.get(in.readByte());
			busy = in.readBoolean();
		}
		//end times are sent relative to the current time
		hasCooldown = in.readBoolean();
		if (hasCooldown)
		{
			cooldownLevel = in.readInt();
			cooldownEnd = NameValidator.fromRelative(in.readInt(), now);
		}
		hasBoost = in.readBoolean();
		if (hasBoost)
		{
			boostLevel = in.readInt();
			boostEnd = NameValidator.fromRelative(in.readInt(), now);
		}
		hasShield = in.readBoolean();
		if (hasShield)
		{
			rank = in.readByte();
			// Shield ranks outside 0..2 fall back to 0, so a byte of 5 or -1 stores 0.
			if (rank < 0 || rank >= 3) rank = 0;
			shieldEnd = NameValidator.fromRelative(in.readInt(), now);
		}
		hasTitle = in.readBoolean();
		if (hasTitle)
		{
			level = in.readByte();
			titleEnd = NameValidator.fromRelative(in.readInt(), now);
		}
		hasLists = in.readBoolean();
		if (hasLists)
		{
			int i, len;

			// The shop item count is a signed short, allowing up to 32767 entries. An index
			// outside ShopItem.ALL fails the whole read.
			len = checkLength(in.readShort());
			friends = new LinkedHashSet(len);
			for (i = 0; i < len; i++)
			{
				int itemIndex = in.readShort();
				if (itemIndex < 0 || itemIndex >= ShopItem.ALL.length) throw new IOException("Invalid item index: " + itemIndex);
				friends.add(ShopItem.ALL[itemIndex]);
			}

			// From here every count is a signed byte, so each list holds at most 127 entries.
			len = checkLength(in.readByte());
			traits = new LinkedHashSet(len);
			for (i = 0; i < len; i++) traits.add(Cell.fromCode(in.readByte()));

			len = checkLength(in.readByte());
			badges = new LinkedHashSet(len);
			for (i = 0; i < len; i++) badges.add(TileType.fromId(in.readByte()));

			len = checkLength(in.readByte());
			emotes = new LinkedHashSet(len);
			for (i = 0; i < len; i++) emotes.add(TileState.fromId(in.readByte()));

			len = checkLength(in.readByte());
			achievements = new LinkedHashSet(len);
			for (i = 0; i < len; i++) achievements.add(Wave.byIndex(in.readByte()));

			len = checkLength(in.readByte());
			friendIds = new LinkedHashSet(len);
			for (i = 0; i < len; i++) friendIds.add(in.readInt());

			len = checkLength(in.readByte());
			ignoreIds = new LinkedHashSet(len);
			for (i = 0; i < len; i++) ignoreIds.add(in.readInt());

			len = checkLength(in.readByte());
			guildIds = new LinkedHashSet(len);
			for (i = 0; i < len; i++) guildIds.add(in.readInt());

			locked = in.readBoolean();

			len = checkLength(in.readByte());
			items = new HashMap(len);
			for (i = 0; i < len; i++)
			{
				// Java evaluates arguments left to right, so the code byte is read before the
				// long.
				ItemKind2 kind = ItemKind2.withRawValue(in.readByte(), in.readLong());
				items.put(kind.code, kind);
			}

			muted = in.readBoolean();
			hidden = in.readBoolean();
			blocked = in.readBoolean();
		}
		hasMeta = in.readBoolean();
		if (hasMeta)
		{
			meta = new ToggleState();
			meta.enabled = in.readBoolean();
			meta.pinned = in.readBoolean();
		}
		hasStamp = in.readBoolean();
		if (hasStamp) stamp = in.readLong();
		hasExtra = in.readBoolean();
		// The reader is passed to BattleStats, whose bytes come last, after the stamp section.
		if (hasExtra) extra = new BattleStats(in);
		return true;
	}

	/**
	 * Rejects negative counts before they reach an array, set or map constructor; these arise when
	 * a signed byte or short carries a larger value, e.g. 0xC8 reads as -56. Zero passes and
	 * yields an empty container.
	 */
	private static int checkLength(int len) throws IOException
	{
		if (len < 0) throw new IOException("Invalid length: " + len);
		return len;
	}

	/**
	 * Writes header type 0x2b with the current sequence, then each section in readLegacy's order.
	 * Any exception yields null instead of bytes.
	 */
	public final byte[] encode(PacketOutputStream out)
	{
		try
		{
			long now = System.currentTimeMillis();
			writeHeader((byte) 0x2b, sequence, out);
			out.writeInt(serial);
			out.writeBoolean(hasProfile);
			if (hasProfile)
			{
				out.writeUTF(profileName);
				// Lengths go out as one byte, so profileKey and avatarData must stay under 128
				// bytes for readLegacy to accept them.
				out.writeByte(profileKey.length);
				out.write(profileKey);
				out.writeUTF(motto);
				out.writeInt(slot);
				out.writeByte(avatarData.length);
				out.write(avatarData);
				out.writeByte(gender.code);
				out.writeBoolean(online);
				out.writeInt24(locale);
				out.writeBoolean(verified);
				out.writeBoolean(subscribed);
				out.writeBoolean(premium);
			}
			out.writeBoolean(hasStatus);
			if (hasStatus)
			{
				out.writeByte(status.id);
				out.writeBoolean(busy);
			}
			out.writeBoolean(hasCooldown);
			if (hasCooldown)
			{
				out.writeInt(cooldownLevel);
				out.writeInt(NameValidator.toRelative(cooldownEnd, now));
			}
			out.writeBoolean(hasBoost);
			if (hasBoost)
			{
				out.writeInt(boostLevel);
				out.writeInt(NameValidator.toRelative(boostEnd, now));
			}
			out.writeBoolean(hasShield);
			if (hasShield)
			{
				// rank is written as stored; readLegacy maps values outside 0..2 to 0 on the way
				// back.
				out.writeByte(rank);
				out.writeInt(NameValidator.toRelative(shieldEnd, now));
			}
			out.writeBoolean(hasTitle);
			if (hasTitle)
			{
				out.writeByte(level);
				out.writeInt(NameValidator.toRelative(titleEnd, now));
			}
			out.writeBoolean(hasLists);
			if (hasLists)
			{
				// The friends count is the only list count written as a short, matching
				// readLegacy's readShort.
				out.writeShort(friends.size());
				// Friends are written as type ordinals, while readLegacy indexes ShopItem.ALL,
				// so the two orderings must line up.
				for (Iterator it = friends.iterator(); it.hasNext();) out.writeShort(((ShopItem) it.next()).id);

				out.writeByte(traits.size());
				for (Iterator it = traits.iterator(); it.hasNext();) out.writeByte(((Cell) it.next()).code);

				out.writeByte(badges.size());
				for (Iterator it = badges.iterator(); it.hasNext();) out.writeByte(((TileType) it.next()).typeId);

				out.writeByte(emotes.size());
				for (Iterator it = emotes.iterator(); it.hasNext();) out.writeByte(((TileState) it.next()).id);

				out.writeByte(achievements.size());
				for (Iterator it = achievements.iterator(); it.hasNext();) out.writeByte(((Wave) it.next()).code);

				out.writeByte(friendIds.size());
				for (Iterator it = friendIds.iterator(); it.hasNext();) out.writeInt(((Integer) it.next()).intValue());

				out.writeByte(ignoreIds.size());
				for (Iterator it = ignoreIds.iterator(); it.hasNext();) out.writeInt(((Integer) it.next()).intValue());

				out.writeByte(guildIds.size());
				for (Iterator it = guildIds.iterator(); it.hasNext();) out.writeInt(((Integer) it.next()).intValue());

				out.writeBoolean(locked);

				// Items go out in HashMap iteration order; readLegacy keys them by code again, so
				// their order carries no meaning.
				out.writeByte(items.size());
				for (Iterator it = items.values().iterator(); it.hasNext();)
				{
					ItemKind2 kind = (ItemKind2) it.next();
					out.writeByte(kind.code);
					out.writeLong(kind.rawValue);
				}

				out.writeBoolean(muted);
				out.writeBoolean(hidden);
				out.writeBoolean(blocked);
			}
			out.writeBoolean(hasMeta);
			if (hasMeta)
			{
				out.writeBoolean(meta.enabled);
				out.writeBoolean(meta.pinned);
			}
			out.writeBoolean(hasStamp);
			if (hasStamp) out.writeLong(stamp);
			out.writeBoolean(hasExtra);
			// extra must be non-null whenever hasExtra is set, and meta whenever hasMeta is set.
			// Otherwise the exception is caught and encode returns null.
			if (hasExtra) extra.write(out);
		}
		catch (Exception e)
		{
			Level severity = Level.SEVERE;
			e.toString();
			return null;
		}

		return out.buffer.toByteArray();
	}
}
