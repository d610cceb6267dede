package app.leaderboard;

/**
 * One ranked row of the XP and rank leaderboards; id is the account (or clan) id, -1 when absent.
 */
public final class RankEntry {
    public final CharSequence playerName;
    public final long score;
    public final int rank;
    public final int id;

    public RankEntry(CharSequence playerName, long score, int rank, int id) {
        this.playerName = playerName;
        this.score = score;
        this.rank = rank;
        this.id = id;
    }
}
