package scheme;

/**
 * One team in SchemeListPacket's list (GameSession.onTeamInfo): an id, a name and its
 * colour codes.
 */
public final class ColorEntry {
    public int id;
    public String name;
    public byte[] bytes;
}
