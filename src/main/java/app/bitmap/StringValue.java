package app.bitmap;

/**
 * Kind 10: one text.
 */
public final class StringValue
{
    public final String value;

    public StringValue(final String value)
    {
        this.value = value;
    }
}
