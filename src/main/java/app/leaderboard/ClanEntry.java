/*
 * Holds one clan row in final fields; the constructor stores each argument unchanged, checking
 * none.
 */
package app.leaderboard;

/**
 * One row of the clan-war leaderboard.
 */
public final class ClanEntry {
    public final int id;
    public final String name;
    /**
     * The caller's array itself is kept, so later writes to it show here.
     */
    public final byte[] colors;
    public final int rank;
    public final int wins;
    public final int losses;
    public final int draws;

    public ClanEntry(int id, String name, byte[] colors, int rank, int wins, int losses, int draws) {
        this.id = id;
        this.name = name;
        this.colors = colors;
        this.rank = rank;
        this.wins = wins;
        this.losses = losses;
        this.draws = draws;
    }
}
