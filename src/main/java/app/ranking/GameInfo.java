/*
 * Mutable record of one game's slot, mode, name, raw data bytes, privacy flag and rating; the full
 * constructor always starts rating at zero.
 */
package app.ranking;

public final class GameInfo
{
    public int slot;
    public GameMode mode;
    public String name;
    public byte[] data;
    public boolean isPrivate;
    public int rating;

    public GameInfo()
    {
    }

    public GameInfo(int slot, GameMode mode, String name, byte[] data, boolean isPrivate)
    {
        this.slot = slot;
        this.mode = mode;
        this.name = name;
        this.data = data;
        this.isPrivate = isPrivate;
        this.rating = 0;
    }
}
