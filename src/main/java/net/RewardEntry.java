package net;

import app.game.GameMode;
import app.network2.RewardType;

/**
 * One reward waiting in MainActivity.pendingRewards to be shown: its kind, the amount, how many
 * times it was earned, and the game mode it came from (null outside a game).
 */
public final class RewardEntry {
    public final RewardType type;
    public final int amount;
    public final int count;
    public final GameMode mode;

    public RewardEntry(RewardType type, int amount, int count, GameMode mode) {
        this.type = type;
        this.amount = amount;
        this.count = count;
        this.mode = mode;
    }
}
