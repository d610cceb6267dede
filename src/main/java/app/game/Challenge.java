package app.game;

/**
 * A unit's current challenge: reaching goal pays reward experience once.
 */
public final class Challenge {
    public static final Challenge NONE = new Challenge(0, 0);
    public static final Challenge KILLS = new Challenge(10, 500);
    public static final Challenge PARTY_MASS = new Challenge(20000, 500);
    public static final Challenge FFA_MASS = new Challenge(10000, 500);
    public static final Challenge EXPERIMENTAL_MASS = new Challenge(10000, 500);
    public static final Challenge MARATHON_MASS = new Challenge(10000, 500);

    public final int goal;
    public final int reward;

    public Challenge(int goal, int reward) {
        this.goal = goal;
        this.reward = reward;
    }
}
