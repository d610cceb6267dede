package app.bitmap;

import app.game.Kind;

/**
 * LabelBitmapLoader's text request: the text, its colour bytes and the kind.
 */
public final class TextRequest
{
    public final String text;
    public final byte[] bytes;
    public final Kind kind;

    public TextRequest(final String text, final byte[] bytes, final Kind kind)
    {
        this.text = text;
        this.bytes = bytes;
        this.kind = kind;
    }
}
