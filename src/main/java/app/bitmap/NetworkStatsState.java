package app.bitmap;

/**
 * Kind 9: frames per second, connection quality and latency (negative draws "---").
 */
public final class NetworkStatsState
{
    public final int fps;
    public final int connection;
    public final long latency;

    public NetworkStatsState(final int fps, final int connection, final long latency)
    {
        this.fps = fps;
        this.connection = connection;
        this.latency = latency;
    }
}
