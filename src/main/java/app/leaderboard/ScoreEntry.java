package app.leaderboard;

/**
 * One local (single player) high score. Sorting puts the highest score first.
 */
public final class ScoreEntry implements Comparable<ScoreEntry> {
    public final CharSequence alias;
    public final int score;

    public ScoreEntry(CharSequence alias, int score) {
        this.alias = alias;
        this.score = score;
    }

    @Override
    public final int compareTo(ScoreEntry other) {
        return Integer.compare(other.score, score);
    }
}
