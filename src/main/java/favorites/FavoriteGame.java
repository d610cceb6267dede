package favorites;

/**
 * A match of the tourney screen's list (SchemeListPacket's rows, ItemListAdapter kind 12): its id
 * (the spectate button joins it), its name and the name's colour bytes.
 */
public final class FavoriteGame {
    public int id;
    public String name;
    public byte[] nameColors;
}
