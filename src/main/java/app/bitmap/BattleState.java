package app.bitmap;

import app.game.AlertKind;

/**
 * Kind 4: the battle status with the registered and required counts.
 */
public final class BattleState
{
    public final AlertKind status;
    public final int color;
    public final int registered;

    public BattleState(final AlertKind status, final int color, final int registered)
    {
        this.status = status;
        this.color = color;
        this.registered = registered;
    }
}
