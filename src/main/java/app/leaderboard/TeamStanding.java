/*
 * Holds one team row in final fields the constructor sets once, storing each argument unchecked.
 */
package app.leaderboard;

/**
 * One row of the team-arena leaderboard.
 */
public final class TeamStanding {
    public final int id;
    public final int rank;
    public final int wins;
    public final int losses;
    public final int draws;
    public final int rating;
    public final String name;

    /**
     * Six ints, rating last of them, precede the name; swapped ints still compile.
     */
    public TeamStanding(int id, int rank, int wins, int losses, int draws, int rating, String name) {
        this.id = id;
        this.rank = rank;
        this.wins = wins;
        this.losses = losses;
        this.draws = draws;
        this.rating = rating;
        this.name = name;
    }
}
