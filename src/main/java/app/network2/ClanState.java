/*
 * Plain mutable holder of a clan entry with points, level, rank and an active flag.
 */
package app.network2;

public final class ClanState {

    public boolean active;
    public CacheEntry clan;
    public int points;
    public int level;
    public int rank;
}
