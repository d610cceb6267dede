/*
 * Immutable snapshot of the match score line; all seven fields are final and set once in the
 * constructor.
 */
package app.bitmap;

import app.game.GameMode;

/**
 * Kind 14: the match score line.
 */
public final class MatchScoreState
{
    public final int color;
    public final int countdown;
    public final boolean ended;
    public final int teamCount;
    public final boolean draw;
    public final int winner;
    public final GameMode mode;

    /**
     * color, countdown, teamCount and winner are all ints, so passing one in another's slot still
     * compiles.
     */
    public MatchScoreState(final int color, final int countdown, final boolean ended, final int teamCount, final boolean draw, final int winner, final GameMode mode)
    {
        this.color = color;
        this.countdown = countdown;
        this.ended = ended;
        this.teamCount = teamCount;
        this.draw = draw;
        this.winner = winner;
        this.mode = mode;
    }
}
