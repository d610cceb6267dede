/*
 * Groups a RecordType, a GameMode and an int size in final fields, all set once by the
 * constructor.
 */
package app.bitmap;

import app.game.GameMode;
import app.game.RecordType;

public final class TypedEntry
{

    public final RecordType shape;
    public final GameMode fontType;
    public final int size;

    public TypedEntry(final RecordType shape, final GameMode fontType, final int size)
    {
        this.shape = shape;
        this.fontType = fontType;
        this.size = size;
    }

}
