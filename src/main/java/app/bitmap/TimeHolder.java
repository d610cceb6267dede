/*
 * Mutable holder for one long timestamp, which is 0 until set.
 */
package app.bitmap;

public final class TimeHolder
{

    public long timestamp;
}
