/*
 * Holds one plasma row in final fields set once, unchecked, by the constructor.
 */
package app.leaderboard;

/**
 * One row of the weekly plasma leaderboard.
 */
public final class PlasmaEntry {
    public final int plasma;
    public final int accountId;
    public final int rank;
    public final CharSequence playerName;

    /**
     * Plasma comes before accountId; both are ints, so a swap still compiles.
     */
    public PlasmaEntry(int plasma, int accountId, int rank, CharSequence playerName) {
        this.plasma = plasma;
        this.accountId = accountId;
        this.rank = rank;
        this.playerName = playerName;
    }
}
