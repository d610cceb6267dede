/*
 * Holds a scale, a width and a height in final fields; the constructor takes scale first.
 */
package app.bitmap;

public final class SizedStyle
{

    public final int width;
    public final int height;
    public final float scale;

    public SizedStyle(final float scale, final int width, final int height)
    {
        this.width = width;
        this.height = height;
        this.scale = scale;
    }

}
