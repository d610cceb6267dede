/*
 * Models item kinds as small objects keyed by a byte code. A static table holds one shared
 * instance for each code from 0 to 85, and a sentinel stands for unknown codes. Lookups return the
 * shared instance, update a found map entry's level from the table, or build a fresh instance that
 * copies the table's level. Each instance turns its rawValue into a short on first request and
 * caches it.
 */
package app.game;

import java.util.HashMap;

public final class ItemKind2 {

	
	/**
	 * Sentinel with code -1, returned by every lookup that misses or is out of range. It is
	 * created before ALL_TYPES is filled and is not a table entry.
	 */
	public static final ItemKind2 UNKNOWN = new ItemKind2((byte) -1, -1, 0);
	public long rawValue;

	public final byte code;

	/**
	 * -2 means "not yet computed" for toWireShort. A computed value that is itself -2 is
	 * recomputed on every call.
	 */
	public short cachedWireShort = -2;

	public int level;

	/**
	 * The index equals the code: the static block puts the instance for code i at slot i, with
	 * level -2 and rawValue 0.
	 */
	public static final ItemKind2[] ALL_TYPES = new ItemKind2[86];


	public ItemKind2(byte code, int level, long rawValue) {
		this.code = code;
		this.level = level;
		this.rawValue = rawValue;
	}


	@Override
	public final boolean equals(Object other1) {
		if(!(other1 instanceof ItemKind2)) {
			return false;
		}

		ItemKind2 other = (ItemKind2)other1;
		// Identity is the code alone: two code-5 instances with different rawValue or level are
		// equal, which matches hashCode.
		return this.code == other.code;
	}

	@Override
	public final int hashCode() {
		return this.code;
	}

	public static ItemKind2 resolve(byte code, HashMap lookup) {
		// The byte is boxed to Byte for the lookup, so map keys must be Byte; an Integer key of
		// the same value is not found.
		ItemKind2 found = (ItemKind2)lookup.get(code);
		if(found != null && code != -1) {
			// Overwrites the level of the object stored in the map, so every holder of that object
			// sees the change.
			found.level = ALL_TYPES[code].level;
			return found;
		}
		else {
			return UNKNOWN;
		}
	}


	public static boolean isAllowed(byte code, HashMap lookup, GameMode mode) {
		// FFA_CLASSIC rejects every code, even -1. In other modes -1 is always allowed, and other
		// codes need a Byte key in lookup.
		if(mode == GameMode.FFA_CLASSIC) {
			return false;
		}
		return code == -1 ? true : lookup.containsKey(code);
	}

	public static ItemKind2 fromCode(int code) {
		return code >= 0 && code < ALL_TYPES.length ? ALL_TYPES[code] : UNKNOWN;
	}
	
	public static ItemKind2 fromShortValue(int code, short level) {
		if(code >= 0 && code < ALL_TYPES.length) {
			// Returns a new instance, not the shared one. Its level comes from the table and its
			// rawValue from MathUtil.requiredXpForLevel(level).
			return new ItemKind2((byte)code, ALL_TYPES[code].level, MathUtil.requiredXpForLevel(level));
		}
		else {
			return UNKNOWN;
		}
	}
	
	public static ItemKind2 withRawValue(int code, long rawValue) {
		if(code >= 0 && code < ALL_TYPES.length) {
			return new ItemKind2((byte)code, ALL_TYPES[code].level, rawValue);
		}
		else {
			return UNKNOWN;
		}
	}

	public final short toWireShort() {
		if(this.cachedWireShort == -2) {
			// Computed only once. Later writes to the public rawValue do not refresh the cached
			// short.
			this.cachedWireShort = (short)MathUtil.toLevel(this.rawValue);
		}
		return this.cachedWireShort;
	}
	
	public final int getDisplayOrder() {
		// Maps a code to a sort position, and several codes share one: 0, 41 and 55 all give 1,
		// while 12 and 32 give -1. Unlisted codes fall to code % 68, so 20 gives 20 and 68 gives
		// 0.
		switch(this.code) {
		case -1:
		case 1:
			return 0;
		case 0:
			return 1;
		case 6:
			return 2;
		case 10:
			return 3;
		case 11:
			return 4;
		case 14:
			return 5;
		case 8:
			return 6;
		case 3:
			return 7;
		case 2:
			return 8;
		case 69:
			return 9;
		case 9:
			return 10;
		case 5:
			return 11;
		case 41:
			return 1;
		case 40:
		case 42:
		case 43:
		case 44:
		case 45:
			return 40;
		case 7:
			return 13;
		case 13:
			return 14;
		case 12:
			return -1;
		case 31:
			return 34;
		case 53:
			return 32;
		case 63:
			return 64;
		case 55:
			return 1;
		case 62:
			return 67;
		case 32:
			return -1;
		case 66:
			return 26;
		case 65:
			return 67;
		case 4:
			return 9;
		case 29:
			return 28;
		case 72:
			return 29;
		case 74:
			return 69;
		case 79:
			return 53;
		case 82:
			return 66;
		case 84:
			return 52;
		case 75:
		case 80:
		case 81:
		case 85:
			return 70;
		case 76:
			return 16;
		case 77:
			return 35;
		case 78:
			return 17;
		case 73:
		case 83:
			return 48;
		case 70:
		case 71:
			return 68;
		default:
			return this.code % 68;
		}
	}
	
	static {
		for(int i = 0; i < ALL_TYPES.length; i++) {
			ALL_TYPES[i] = new ItemKind2((byte)i, -2, 0);
		}
	}
}
