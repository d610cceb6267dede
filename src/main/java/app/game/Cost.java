package app.game;

/**
 * A round's objective, by code: 0 none, 1 win, 2 kill all bots, 3 survive, 4 score.
 */
public final class Cost {
    public static final Cost NONE = new Cost((byte) 0);
    public static final Cost WIN = new Cost((byte) 1);
    public static final Cost KILL_ALL_BOTS = new Cost((byte) 2);
    public static final Cost SURVIVE = new Cost((byte) 3);
    public static final Cost SCORE = new Cost((byte) 4);
    public static final Cost[] VALUES = {NONE, WIN, KILL_ALL_BOTS, SURVIVE, SCORE};

    public final byte code;

    public Cost(byte code) {
        this.code = code;
    }
}
