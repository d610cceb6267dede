/*
 * Table of 37 shared tile states with ids 0 to 36, plus a NONE state with id -1. The static block
 * builds every tile with flag -2 and then sets tiles 25 to 36 to -1. fromId maps an id to its
 * shared instance, returning NONE when the id is out of range.
 */
package app.game;

public final class TileState {

  public static final TileState NONE = new TileState((byte) -1, -1);
  public static final TileState[] TILES = new TileState[37];

  static {
    for (int i = 0; i < TILES.length; i++) {
      TILES[i] = new TileState((byte) i, -2);
    }
    // Tiles 25 to 36 get -1, so only ids 0 to 24 keep the default of -2.
    TILES[25].flag = -1;
    TILES[26].flag = -1;
    TILES[27].flag = -1;
    TILES[28].flag = -1;
    TILES[29].flag = -1;
    TILES[30].flag = -1;
    TILES[31].flag = -1;
    TILES[32].flag = -1;
    TILES[33].flag = -1;
    TILES[34].flag = -1;
    TILES[35].flag = -1;
    TILES[36].flag = -1;
  }

  public final byte id;
  /**
   * flag is mutable and every tile is a shared instance, so changing it on one TILES entry affects
   * every holder of that tile.
   */
  public int flag;

  public TileState(byte id, int flag) {
    this.id = id;
    this.flag = flag;
  }

  /**
   * Negative ids and ids of 37 or more return NONE rather than throwing. Example: fromId(-5) and
   * fromId(40) both give NONE.
   */
  public static TileState fromId(int id) {
    if (id < 0 || id >= 37) {
      return NONE;
    }
    return TILES[id];
  }
}
