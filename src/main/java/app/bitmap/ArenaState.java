package app.bitmap;

import app.ranking.CellType;

/**
 * Kind 3: the text colour and the rank cell type.
 */
public final class ArenaState
{
    public final int color;
    public final CellType status;

    public ArenaState(final int color, final CellType status)
    {
        this.color = color;
        this.status = status;
    }
}
