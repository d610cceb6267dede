/*
 * Immutable snapshot for the mission line; six final fields set once in the constructor.
 */
package app.bitmap;

import app.game.Cost;
import app.game.GameMode;
import app.game.model.Tier;

/**
 * Kind 5: the mission phase (level 1 forming, 2 searching, 4 in game, 5 complete), progress and objective.
 */
public final class MissionState
{
    /**
     * phase uses app.game.model.Tier, not the app.match.Tier of MatchmakingState, so one cannot be
     * passed for the other.
     */
    public final Tier phase;
    public final int color;
    public final int current;
    public final int max;
    public final GameMode mode;
    public final Cost objective;

    public MissionState(final Tier phase, final int color, final int current, final int max, final GameMode mode, final Cost objective)
    {
        this.phase = phase;
        this.color = color;
        this.current = current;
        this.max = max;
        this.mode = mode;
        this.objective = objective;
    }
}
