package lobby;

/**
 * One battle-royale match in RosterPacket's list (type 113): its id and name, shown in
 * BattleRoyaleFragment's list with a spectate button.
 */
public final class ServerEntry {
    public final int id;
    public final String name;

    public ServerEntry(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
