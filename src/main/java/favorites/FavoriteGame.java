package favorites;

/**
 * A favourite game room of the favourites list (ItemListAdapter): its room id (the spectate
 * button joins it), its name and the name's colour bytes.
 */
public final class FavoriteGame {
    public int id;
    public String name;
    public byte[] nameColors;
}
