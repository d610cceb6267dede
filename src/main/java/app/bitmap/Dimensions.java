/*
 * Holds a width and a height, both fixed at construction.
 */
package app.bitmap;

public final class Dimensions
{

    public final int width;
    public final int height;

    public Dimensions(final int width, final int height)
    {
        this.width = width;
        this.height = height;
    }

}
