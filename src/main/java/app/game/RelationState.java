/*
 * Defines fixed state constants, each with a byte code, a label and a group number marking its
 * family. Codes repeat across groups, so a state is identified by its object, not its code. Four
 * arrays list the families in code order, and two label lookups search the presence and friend
 * families.
 */
package app.game;

public final class RelationState {
	
	/**
	 * Unique only within a group: ONLINE, INVALID, ERROR and NONE all use 0.
	 */
	public final byte code;
	public final String label;
	public final int group;


	public static final RelationState ONLINE = new RelationState((byte)0, "ONLINE", 0);
	public static final RelationState APPEAR_OFFLINE = new RelationState((byte)1, "APPEAR_OFFLINE", 0);
	public static final RelationState HIDDEN = new RelationState((byte)2, "HIDDEN", 0);
	public static final RelationState INVALID = new RelationState((byte)0, "INVALID", 1);
	public static final RelationState NEBULOUS = new RelationState((byte)1, "NEBULOUS", 1);
	public static final RelationState ERROR = new RelationState((byte)0, "ERROR", 2);
	public static final RelationState REQUESTING = new RelationState((byte)1, "REQUESTING", 2);
	public static final RelationState ACCEPTED = new RelationState((byte)2, "ACCEPTED", 2);
	public static final RelationState REJECTED = new RelationState((byte)3, "REJECTED", 2);
	public static final RelationState EXPIRED = new RelationState((byte)5, "EXPIRED", 2);
	public static final RelationState NONE = new RelationState((byte)0, "NONE", 3);
	public static final RelationState REQUESTED = new RelationState((byte)1, "REQUESTED", 3);
	public static final RelationState PENDING = new RelationState((byte)2, "PENDING", 3);
	public static final RelationState MUTUAL = new RelationState((byte)3, "MUTUAL", 3);
	
	/**
	 * Linear search with case-sensitive String.equals. It returns null when no label matches,
	 * including for a null name. DND is reachable only through this array.
	 */
	public static RelationState presenceFromLabel(String name) {
		for(int i = 0; i < PRESENCE_VALUES.length; i++) {
			if(PRESENCE_VALUES[i].label.equals(name)) {
				return PRESENCE_VALUES[i];
			}
		}
		return null;
	}

	/**
	 * Same search over FRIEND_VALUES; "mutual" returns null because case must match.
	 */
	public static RelationState friendFromLabel(String name) {
		for(int i = 0; i < FRIEND_VALUES.length; i++) {
			if(FRIEND_VALUES[i].label.equals(name)) {
				return FRIEND_VALUES[i];
			}
		}
		return null;
	}
	
	public RelationState(byte code, String name, int group) {
		this.group = group;
		this.code = code;
		this.label = name;
	}
	
	@Override
	public final String toString() {
		// Every branch, and the fallback for an unknown group, returns the label.
		switch(this.group) {
			case 0:
				return this.label;
			case 1:
				return this.label;
			case 2:
				return this.label;
			case 3:
				return this.label;
		}

		return this.label;
	}

	/**
	 * These arrays must stay below the constants they reference. In each array the index equals
	 * the code: for example ERROR_VALUES[4] is SENT with code 4, so a code can index its group's
	 * array. Some states, such as SENT and NOT_FOUND, exist only as array entries.
	 */
	public static final RelationState[] ERROR_VALUES = new RelationState[] { ERROR, REQUESTING, ACCEPTED, REJECTED, new RelationState((byte)4, "SENT", 2), EXPIRED, new RelationState((byte)6, "NOT_FOUND", 2), new RelationState((byte)7, "INVITE_PENDING_FOR_SENDER", 2), new RelationState((byte)8, "INVITE_PENDING_FOR_TARGET", 2), new RelationState((byte)9, "INCOMPATIBLE_VERSION", 2) };
	public static final RelationState[] PRESENCE_VALUES = new RelationState[] { ONLINE, APPEAR_OFFLINE, HIDDEN, new RelationState((byte)3, "DND", 0) };
	public static final RelationState[] OTHER_VALUES = new RelationState[] { INVALID, NEBULOUS, new RelationState((byte)2, "ORBOROUS", 1), new RelationState((byte)3, "REBELLIOUS", 1) };
	public static final RelationState[] FRIEND_VALUES = new RelationState[] { NONE, REQUESTED, PENDING, MUTUAL };
}
