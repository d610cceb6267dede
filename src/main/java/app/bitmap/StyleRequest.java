/*
 * Request carrying the TileType whose hat BitmapLoader kind 2 decodes.
 */
package app.bitmap;

import app.game.TileType;

public final class StyleRequest
{

    public final TileType style;

    public StyleRequest(final TileType style)
    {
        this.style = style;
    }

}
