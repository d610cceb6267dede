/*
 * Immutable holder for a single string, set once by the constructor.
 */
package app.bitmap;

/**
 * Kind 10: one text.
 */
public final class StringValue
{
    public final String text;

    public StringValue(final String text)
    {
        this.text = text;
    }
}
