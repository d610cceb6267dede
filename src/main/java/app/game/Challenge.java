package app.game;

/**
 * A unit's current challenge: reaching goal pays reward experience once. The client shows a
 * challenge as its daily quest (quest, RecordType): its amount is the goal, its XP (delay) the reward.
 */
public final class Challenge {
    public static final Challenge NONE = new Challenge(RecordType.NONE);
    public static final Challenge KILLS = new Challenge(RecordType.NO_MODE_SMALL);
    public static final Challenge PARTY_MASS = new Challenge(RecordType.TEAMS);
    public static final Challenge FFA_MASS = new Challenge(RecordType.FFA);
    public static final Challenge EXPERIMENTAL_MASS = new Challenge(RecordType.FFA_ULTRA);
    public static final Challenge MARATHON_MASS = new Challenge(10000, 500);

    public final int goal;
    public final int reward;
    public final RecordType quest;

    public Challenge(int goal, int reward) {
        this.goal = goal;
        this.reward = reward;
        this.quest = RecordType.NONE;
    }

    public Challenge(RecordType quest) {
        this.goal = quest.amount;
        this.reward = quest.delay;
        this.quest = quest;
    }
}
