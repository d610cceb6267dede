package app.scores;

import android.text.SpannableString;

/**
 * One local high score: the styled player name and the score. Sorting puts the highest score
 * first.
 */
public final class ScoreEntry implements Comparable<ScoreEntry> {
    public final SpannableString alias;
    public final int score;

    public ScoreEntry(SpannableString alias, int score) {
        this.alias = alias;
        this.score = score;
    }

    @Override
    public final int compareTo(ScoreEntry other) {
        return Integer.compare(other.score, this.score);
    }
}
