package app.bitmap;

/**
 * GlowBatch's label request: the text and its colour.
 */
public final class LabelRequest
{
    public final int color;
    public final String text;

    public LabelRequest(final int color, final String text)
    {
        this.color = color;
        this.text = text;
    }
}
