/*
 * Holds one arena row in final fields the constructor sets once, storing each argument unchecked.
 */
package app.leaderboard;

/**
 * One row of the arena leaderboard.
 */
public final class PlayerRating {
    public final CharSequence playerName;
    public final int rank;
    public final int wins;
    public final int losses;
    public final int draws;
    public final int accountId;
    public final int rating;

    /**
     * The name comes first, then six ints ending accountId, rating; swapped ints still compile.
     */
    public PlayerRating(CharSequence playerName, int rank, int wins, int losses, int draws, int accountId, int rating) {
        this.playerName = playerName;
        this.rank = rank;
        this.wins = wins;
        this.losses = losses;
        this.draws = draws;
        this.accountId = accountId;
        this.rating = rating;
    }
}
