/*
 * Mutable record of entity id, index, root id and version, copied field by field with set().
 */
package net.ixvevel;

public final class PlayerEntry
{
	public int entityId;
	public int index;
	public int rootId;
	public short version;

	public PlayerEntry()
	{
		entityId = 0;
		index = 0;
		rootId = 0;
		version = 0;
	}

	/**
	 * Ignores its argument and leaves every field at Java's default of zero.
	 */
	public PlayerEntry(int i) { }

	public void set(PlayerEntry other)
	{
		entityId = other.entityId;
		index = other.index;
		rootId = other.rootId;
		version = other.version;
	}

	/**
	 * Equality uses entityId alone, and hashCode hashes that same field, so entries that differ
	 * only in index, rootId or version count as equal.
	 */
	@Override
	public final boolean equals(Object obj)
	{
		if (!(obj instanceof PlayerEntry)) return false;
		PlayerEntry other = (PlayerEntry) obj;
		return entityId == other.entityId;
	}

	@Override
	public final int hashCode() { return Integer.valueOf(entityId).hashCode(); }

	@Override
	public final String toString()
	{
		return "EP=null V="+ (int) version +" ID="+ entityId +" RID="+ rootId;
	}
}
