package app.bitmap;

/**
 * Kind 12: the text colour and the recombine time shown after the label.
 */
public final class RecombineState
{
    public final int color;
    public final float time;

    public RecombineState(final int color, final float time)
    {
        this.color = color;
        this.time = time;
    }
}
