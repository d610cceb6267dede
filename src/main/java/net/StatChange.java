package net;

/**
 * One stat change waiting in MainActivity.pendingStats to be shown (game instruction 37): which
 * stat, its old and new value, the rank reached and the display flags.
 */
public final class StatChange {
    public final int statId;
    public final int oldValue;
    public final int newValue;
    public final int rank;
    public final int flags;

    public StatChange(int statId, int oldValue, int newValue, int rank, int flags) {
        this.statId = statId;
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.rank = rank;
        this.flags = flags;
    }
}
