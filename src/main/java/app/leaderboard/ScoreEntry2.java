package app.leaderboard;

/**
 * One high-score row; accountId is -1 when the row has no account (local scores).
 */
public final class ScoreEntry2 {
    public final CharSequence alias;
    public final int score;
    public final int accountId;

    public ScoreEntry2(CharSequence alias, int score, int accountId) {
        this.alias = alias;
        this.score = score;
        this.accountId = accountId;
    }
}
