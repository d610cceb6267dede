/*
 * Immutable snapshot for the matchmaking line, seven final fields set once in the constructor.
 */
package app.bitmap;

import app.match.Tier;

/**
 * Kind 1: the matchmaking tier, progress and queue state.
 */
public final class MatchmakingState
{
    /**
     * This Tier is app.match.Tier, a different type from the app.game.model.Tier that MissionState
     * uses.
     */
    public final Tier tier;
    public final int color;
    public final int current;
    public final int max;
    public final boolean queued;
    public final int mission;
    /**
     * mode is a plain int here, unlike the GameMode held by MissionState.
     */
    public final int mode;

    public MatchmakingState(final Tier tier, final int color, final int current, final int max, final boolean queued, final int mission, final int mode)
    {
        this.tier = tier;
        this.color = color;
        this.current = current;
        this.max = max;
        this.queued = queued;
        this.mission = mission;
        this.mode = mode;
    }
}
