package app.leaderboard;

/**
 * Time frame of a leaderboard request. value is what the request's TimeFrame parameter carries.
 */
public final class ScoreMode {
    public static final ScoreMode DAILY = new ScoreMode("DAILY", 0);
    public static final ScoreMode WEEKLY = new ScoreMode("WEEKLY", 1);
    public static final ScoreMode ALL_TIME = new ScoreMode("ALL_TIME", 2);

    public final String value;
    // 0 daily, 1 weekly, 2 all time.
    public final int code;

    public ScoreMode(String value, int code) {
        this.value = value;
        this.code = code;
    }

    @Override
    public final String toString() {
        return value;
    }
}
