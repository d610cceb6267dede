/*
 * Groups a ColorScheme with two ints, index and count, in fields fixed at construction.
 */
package app.bitmap;

import app.game.ColorScheme;

public final class ItemRequest
{

    public final ColorScheme item;
    public final int index;
    public final int count;

    public ItemRequest(final ColorScheme item, final int index, final int count)
    {
        this.item = item;
        this.index = index;
        this.count = count;
    }

}
