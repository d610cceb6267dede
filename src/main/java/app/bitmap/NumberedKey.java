/*
 * Holds the icon index and the number that LabelBitmapLoader mode 0 draws.
 */
package app.bitmap;

public final class NumberedKey
{

    public final int value;
    public final byte key;

    public NumberedKey(final byte key, final int value)
    {
        this.value = value;
        this.key = key;
    }

}
