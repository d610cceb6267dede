package app.game;

/**
 * A companion levelled by experience. getProgress is the percentage of the way to the last level,
 * from MathUtil.toLevel over the experience; cachedLevel -2 means it must be worked out again.
 */
public final class Companion {
    public static final Companion NONE = new Companion();

    public long xp;
    public int cachedLevel = -2;

    public final int getProgress() {
        if (this.cachedLevel == -2) {
            this.cachedLevel = Math.min(100, MathUtil.toLevel(this.xp));
        }
        return this.cachedLevel;
    }
}
