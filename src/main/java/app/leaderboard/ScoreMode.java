package app.leaderboard;

/**
 * Time frame of a leaderboard request. value is what the request's TimeFrame parameter carries.
 */
public final class ScoreMode {
    public static final ScoreMode DAILY = new ScoreMode("DAILY");
    public static final ScoreMode WEEKLY = new ScoreMode("WEEKLY");
    public static final ScoreMode ALL_TIME = new ScoreMode("ALL_TIME");

    public final String value;

    public ScoreMode(String value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return value;
    }
}
