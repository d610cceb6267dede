package minimap;

/**
 * What the minimap shows: typed markers and the players' dots. Positions are x,y pairs normalised
 * to 0..1 over the map, sizes are fractions of the map radius. playerVisible, playerSizes and
 * playerPositions are indexed like the world's cells.
 */
public final class MinimapData {
    public int markerCount;
    public byte[] markerTypes;
    public float[] markerPositions;
    public int playerCount;
    public boolean[] playerVisible;
    public float[] playerSizes;
    public float[] playerPositions;
}
