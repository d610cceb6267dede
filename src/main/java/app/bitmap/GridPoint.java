/*
 * Holds two ints, major and minor, set only by the constructor.
 */
package app.bitmap;

public final class GridPoint
{

    public final int major;
    public final int minor;

    public GridPoint(final int major, final int minor)
    {
        this.major = major;
        this.minor = minor;
    }
}
